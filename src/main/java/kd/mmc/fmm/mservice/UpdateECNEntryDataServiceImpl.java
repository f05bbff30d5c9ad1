/*
 * Sets festimatestatus to C on T_FMM_ECOBOMENTRY rows in the scm database that are linked to
 * change entries whose header bill status is C, then fills their empty ftranstartdate and facttime
 * from the linked change records. beforeExecuteSqlWithResult hands exec to a background thread
 * inside a new transaction and returns at once. exec runs execSql, which does nothing unless
 * T_PDM_BOMECOPENTRY exists; otherwise it runs four UPDATE statements in order and logs each one's
 * SQL and elapsed milliseconds.
 */
package kd.mmc.fmm.mservice;

import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.threads.ThreadPools;

public class UpdateECNEntryDataServiceImpl implements IUpgradeService {
	
	private static final Log logger = LogFactory.getLog(UpdateECNEntryDataServiceImpl.class);
	
	public static final DBRoute scmDBRoute = new DBRoute("scm");
	
	@Override
	public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
		ThreadPools.executeOnce("UpdateECNEntryDataServiceImpl", new Runnable()
		{
			@Override
			public void run()
			{
				// The new transaction is rolled back when exec reports failure; finally also runs
				// when exec throws, and in that case it checks the initial result object.
				try (TXHandle txHandle = TX.requiresNew()) {
					UpgradeResult result = new UpgradeResult();
					try
					{
						result = exec();
					} finally {
						if (!result.isSuccess()) {
							txHandle.markRollback();
						}
					}
				}
			}

		});
		// Returned before the background work finishes, so it carries none of exec's result or
		// log.
		return new UpgradeResult();
	}
	
	/*
	 * 判断表中字段是否存在
	 */
	public boolean isExistsColumn(DBRoute dbRoute, String tableName, String columnName) {
		boolean hasExist = false;
		if(isExistsTable(dbRoute,tableName)){
			// Columns are read only once the table is known to exist; otherwise the answer is
			// false.
			List<String> columns = DB.getColumnNames(scmDBRoute, tableName);
			for (String column : columns) {
				if (column.equalsIgnoreCase(columnName)) {
					hasExist = true;
					break;
				}
			}
		}
		return hasExist;	
	}
	
	/*
	 * 判断表是否存在
	 */
	public boolean isExistsTable(DBRoute dbRoute, String tableName) {
		return DB.exitsTable(scmDBRoute, tableName);
	}
	
	/**
	 * Reports success whenever execSql returns; an exception from it propagates instead.
	 */
	public UpgradeResult exec(){
		logger.info("begin exec UpdateECNEntryDataServiceImpl data ...");
		execSql();
		UpgradeResult result = new UpgradeResult();
	    result.setSuccess(true);
	    result.setLog("update sql successful");
		return result;
	}
	
	public void execSql(){
		StringBuilder sb = new StringBuilder();
		boolean isExistsTable=isExistsTable(scmDBRoute,"T_PDM_BOMECOPENTRY");
		String tableName = "T_PDM_ECOTYPE";
		String columnName = "fstatustype";
		if(isExistsTable){
			long startTime = System.currentTimeMillis();
			// With fstatustype present, the first update only counts change entries whose type has
			// fstatustype A; without it, any entry under a header with status C counts.
			boolean hasExist = isExistsColumn(scmDBRoute, tableName, columnName);
			if(hasExist){
				sb.append(" update T_FMM_ECOBOMENTRY a set festimatestatus = 'C' where exists( ");
				sb.append(" select 1 from t_pdm_bom_eco h inner join t_pdm_bomecopentry d on h.fid = d.fid  ");
				sb.append(" where d.fecobomid = a.fid  ");
				sb.append(" and h.fbillstatus = 'C' ");
				sb.append(" and d.fecotype in(select fid from t_pdm_ecotype where fstatustype = 'A')) ");
				sb.append(" and festimatestatus <> 'C'  ");
			}else{
				sb.append(" update T_FMM_ECOBOMENTRY a set festimatestatus = 'C' where exists( ");
				sb.append(" select 1 from t_pdm_bom_eco h inner join t_pdm_bomecopentry d on h.fid = d.fid  ");
				sb.append(" where d.fecobomid = a.fid  ");
				sb.append(" and h.fbillstatus = 'C' ");
				sb.append(" ) ");
				sb.append(" and festimatestatus <> 'C'  ");
			}
			DB.execute(scmDBRoute, sb.toString());
			long elapsedTime = System.currentTimeMillis()-startTime;
			logger.info("总耗时："+elapsedTime+"毫秒，sql:"+ sb);
			
			startTime = System.currentTimeMillis();
			// Clearing the builder is required, or the next statement would be appended to the
			// previous SQL.
			sb.setLength(0);
			sb.append(" update T_FMM_ECOBOMENTRY a set festimatestatus = 'C' where exists(  ");
			sb.append(" select 1 from t_pdm_bom_eco h inner join t_pdm_bomecopentry d on h.fid = d.fid   ");
			sb.append(" where d.fecobomid = a.fid   ");
			sb.append(" and h.fbillstatus = 'C'  ");
			// Handles entries with fecotype 0 under the same header-status rule; in the branch
			// without the column those rows were already set, so the <> 'C' guard skips them.
			sb.append(" and d.fecotype = 0  )  ");
			sb.append(" and festimatestatus <> 'C'  ");
			DB.execute(scmDBRoute, sb.toString());
			elapsedTime = System.currentTimeMillis()-startTime;
			logger.info("总耗时："+elapsedTime+"毫秒，sql:"+ sb);
			
			startTime = System.currentTimeMillis();
			sb.setLength(0);
			// Only empty ftranstartdate values are filled; the scalar subquery must return at most
			// one row per entry or the statement fails, and no match leaves the value null.
			sb.append(" update t_fmm_ecobomentry t3 set ftranstartdate = (select t1.fcreatetime from t_pdm_bom_eco t1   ");
			sb.append(" inner join t_pdm_bomecopentry t2 on t1.fid = t2.fid where t2.fecobomid = t3.fid)   ");
			sb.append(" where ftranstartdate is null   ");
			DB.execute(scmDBRoute, sb.toString());
			elapsedTime = System.currentTimeMillis()-startTime;
			logger.info("总耗时："+elapsedTime+"毫秒，sql:"+ sb);
			
			startTime = System.currentTimeMillis();
			sb.setLength(0);
			// Same pattern for facttime, taken from the change entry's fvaliddate.
			sb.append(" update t_fmm_ecobomentry t set facttime = (select t2.fvaliddate from t_pdm_bomecopentry t2 where t2.fecobomid = t.fid)   ");
			sb.append(" where facttime is null   ");
			DB.execute(scmDBRoute, sb.toString());
			elapsedTime = System.currentTimeMillis()-startTime;
			logger.info("总耗时："+elapsedTime+"毫秒，sql:"+ sb);
		}
	}

}
