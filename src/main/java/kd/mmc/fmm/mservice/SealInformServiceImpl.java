/*
 * Builds the seal-information reply for a list of user ids. A null list gets an error reply with
 * no data. Otherwise the fmm_authorizeinform rows with status C and enable 1 for those users are
 * read and grouped by user into lists of seal, seal type and enable values, which go under the
 * reply's data key.
 */
package kd.mmc.fmm.mservice;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mmc.fmm.mservice.api.SealInformService;

/*
 * 用印信息推送
 * */
public class SealInformServiceImpl implements SealInformService {
	
	/**
	 * 用印信息推送接口实现方法
	 * @param userIdList	人员主键集合
	 * @return
	 */
	@Override
	public JSONObject getSealInformation(List<Long> userIdList) {
		return isValidate(userIdList);
	}

	/**
	 * 参数校验
	 * @param userIdList
	 * @return
	 */
	private JSONObject isValidate(List<Long> userIdList) {
		JSONObject result = new JSONObject();
		String msg, errorcode,isSuccess;
		Map<Long, List<JSONObject>> dataMap = null;
		// A null list is the only rejected input; an empty list still takes the success path and
		// runs the query.
		if (userIdList == null) {
			isSuccess = "false";
			msg = ResManager.loadKDString("参数不允许为null，请传入正确参数。", "AuthorizeinformServiceImpl_0",
					"mmc-fmm-mservice");
			errorcode = "9999";
		} else {
			isSuccess = "true";
			msg = ResManager.loadKDString("接口调用成功！", "AuthorizeinformServiceImpl_1",
					"mmc-fmm-mservice");
			errorcode = "0000";
			dataMap = getSealInformationMap(userIdList);
		}
		// Every reply carries all four keys; on the error path data is null rather than an empty
		// map.
		result.put("successful", isSuccess);
		result.put("message", msg);
		result.put("errorcode", errorcode);
		result.put("data", dataMap);
		return result;
	}

	/**
	 * 获取用印信息 
	 * @param userIdList	人员ID
	 * @return
	 */
	private Map<Long, List<JSONObject>> getSealInformationMap(List<Long> userIdList) {
		Map<Long, List<JSONObject>> sealInformationMap = new HashMap<>(16);
		// Copying into a HashSet drops duplicate ids, so a user listed twice is queried once.
		QFilter[] qFilters = { new QFilter("userid", QCP.in, new HashSet<Long>(userIdList)),
				new QFilter("status", QCP.equals,"C"),
				new QFilter("enable", QCP.equals,"1")
		};
		// seal.sealtype reads the type through the seal reference, so no second query is needed
		// per row.
		DynamicObjectCollection authorizeInformCollection = QueryServiceHelper.query("fmm_authorizeinform", "userid,seal,seal.sealtype,enable", qFilters);
		for (DynamicObject dyn : authorizeInformCollection) {
			JSONObject dataJson = new JSONObject();
			List<JSONObject> dataList = new ArrayList<>(16);
			Long userId = dyn.getLong("userid"),
					sealId = dyn.getLong("seal"),
					sealTypeId = dyn.getLong("seal.sealtype");
			String enable = dyn.getString("enable");
			dataJson.put("sealId", sealId);
			dataJson.put("sealTypeId", sealTypeId);	
			dataJson.put("enable", enable);
			// Two matching rows for user 7 give one key 7 with a two-element list; users with no
			// matching row get no key at all.
			if (sealInformationMap.containsKey(userId)) {
				List<JSONObject> jsonObjList = sealInformationMap.get(userId);
				jsonObjList.add(dataJson);
				sealInformationMap.put(userId, jsonObjList);
			} else {
				dataList.add(dataJson);
				sealInformationMap.put(userId, dataList);
			}						
		}		
		return sealInformationMap;
	}
	
}
