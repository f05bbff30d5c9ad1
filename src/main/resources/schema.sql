CREATE TABLE fmm_authorizeinform (userid BIGINT, seal BIGINT, "seal.sealtype" BIGINT, status VARCHAR(1), enable VARCHAR(1));
CREATE TABLE t_fmm_ecobomentry (fid BIGINT PRIMARY KEY, festimatestatus VARCHAR(1), ftranstartdate TIMESTAMP, facttime TIMESTAMP);
CREATE TABLE t_pdm_bom_eco (fid BIGINT PRIMARY KEY, fbillstatus VARCHAR(1), fcreatetime TIMESTAMP);
CREATE TABLE t_pdm_bomecopentry (fentryid BIGINT PRIMARY KEY, fid BIGINT, fecobomid BIGINT, fecotype BIGINT, fvaliddate TIMESTAMP);
CREATE TABLE t_pdm_ecotype (fid BIGINT PRIMARY KEY, fstatustype VARCHAR(1));
