package kd.mmc.fmm.mservice.api;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/*
 * 用印信息推送服务
 * */
public interface SealInformService {

	/**
	 * 用印信息推送接口
	 * @param userIdList	人员主键集合
	 * @return
	 */
	JSONObject getSealInformation(List<Long> userIdList);
}
