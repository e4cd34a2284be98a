/*
 * Parses the bookkeeping-status reply into an ordered list of six AccProcess stages for each
 * "ticketStatus" element. The stages are ticket upload, financial processing, financial
 * statements, tax declaration, tax payment and data download. Each stage's state comes from its
 * integer status, and each stage uses the stored company ID and year-month. The upload stage also
 * carries the top-level ticketCnt. When no stage is built, generateEmptyProcess supplies the same
 * six stages, all NOT_COMPLETE. Both paths set the shared ProcessInfoUtil.isUploadCompleted flag
 * from the upload stage.
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.AccProcess;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.util.ProcessInfoUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记账状态查询
 */
public class GetProcessRequest extends BaseVolleyRequest {

	public GetProcessRequest(String url,
			Response.Listener<Map<String, Object>> successListener,
			Response.ErrorListener errorListener) {
		super(url, successListener, errorListener);
	}

	@Override
	protected Map<String, Object> parseResult(String result) {
		Map<String, Object> map = new HashMap<String, Object>();
		ArrayList<AccProcess> processes = new ArrayList<AccProcess>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.optString("code");
			// A missing code returns an empty map with no "processes" entry.
			if (!StringUtil.isEmpty(code)) {
				String msg = jsonObject.optString("msg");
				map.put("code", code);
				map.put("msg", msg);
				if ("1".equals(code.trim())) {
					JSONArray jsonArray = jsonObject.optJSONArray("ticketStatus");
					// Each array element adds six steps, so several elements give a multiple of
					// six in order. A missing array adds no steps, so the default steps are used.
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.optJSONObject(i);
						// optInt yields 0 for an absent field, so a missing status is passed to
						// getUploadState as 0.
						int uploadStatus = obj.optInt("uploadStatus");
						int financialProcessing = obj.optInt("financialProcessing");
						int taxReport = obj.optInt("taxReport");
						int taxDeclaration = obj.optInt("taxDeclaration");
						int taxPayment = obj.optInt("taxPayment");
						int dataSend = obj.optInt("dataSend");
						Preference preference = Preference.getInstance();
						String uid = preference.readCompanyID() + "";
						String processTime = preference.readYearMonth();
						AccProcess upload = new AccProcess(uid, "票据上传", processTime, AccProcess.ProcessState.getUploadState(uploadStatus));
						// ticketCnt is read from the top-level object, so every element's upload
						// stage gets the same count.
						upload.setTickekCnt(AppUtil.parseInt(jsonObject.optString("ticketCnt")));
						
						// This shared flag is overwritten for each element, so with several
						// elements the last one decides its value.
						ProcessInfoUtil.getInstance().isUploadCompleted = upload.getProcessState() == AccProcess.ProcessState.COMPLETE;
						
						AccProcess finance = new AccProcess(uid, "财务处理", processTime, AccProcess.ProcessState.getUploadState(financialProcessing));
						AccProcess report = new AccProcess(uid, "财务报表", processTime, AccProcess.ProcessState.getUploadState(taxReport));
						AccProcess declaration = new AccProcess(uid, "税费申报", processTime, AccProcess.ProcessState.getUploadState(taxDeclaration));
						AccProcess payment = new AccProcess(uid, "税费缴纳", processTime, AccProcess.ProcessState.getUploadState(taxPayment));
						AccProcess download = new AccProcess(uid, "资料下载", processTime, AccProcess.ProcessState.getUploadState(dataSend));
						
						processes.add(upload);
						processes.add(finance);
						processes.add(report);
						processes.add(declaration);
						processes.add(payment);
						processes.add(download);
					}
					map.put("processes", processes);
				}
				
				// 没有状态数据时使用默认的未完成状态
				if (processes == null || processes.isEmpty() ) {
					String ticketCntStr = jsonObject.optString("ticketCnt");
					// The placeholder upload stage is NOT_COMPLETE, so this call also sets
					// isUploadCompleted to false.
					List<AccProcess> processList = generateEmptyProcess(ticketCntStr);
					processes.addAll(processList);
				}
				
				// Stored for every non-empty code unless an exception interrupts parsing first. In
				// that case the map keeps code and msg but may lack "processes".
				map.put("processes", processes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 生成模拟状态
	 */
	private List<AccProcess> generateEmptyProcess(String ticketCntStr) {
		// Builds a fresh list in the same stage order as the parsed path, so callers can rely on
		// list positions either way.
		List<AccProcess> processes = new ArrayList<AccProcess>();
		
		Preference preference = Preference.getInstance();
		String uid = preference.readCompanyID() + "";
		String processTime = preference.readYearMonth();
		AccProcess upload = new AccProcess(uid, "票据上传", processTime, AccProcess.ProcessState.NOT_COMPLETE);
		upload.setTickekCnt(AppUtil.parseInt(ticketCntStr));
		
		ProcessInfoUtil.getInstance().isUploadCompleted = upload.getProcessState() == AccProcess.ProcessState.COMPLETE;
		
		AccProcess finance = new AccProcess(uid, "财务处理", processTime, AccProcess.ProcessState.NOT_COMPLETE);
		AccProcess report = new AccProcess(uid, "财务报表", processTime, AccProcess.ProcessState.NOT_COMPLETE);
		AccProcess declaration = new AccProcess(uid, "税费申报", processTime, AccProcess.ProcessState.NOT_COMPLETE);
		AccProcess payment = new AccProcess(uid, "税费缴纳", processTime, AccProcess.ProcessState.NOT_COMPLETE);
		AccProcess download = new AccProcess(uid, "资料下载", processTime, AccProcess.ProcessState.NOT_COMPLETE);
		
		processes.add(upload);
		processes.add(finance);
		processes.add(report);
		processes.add(declaration);
		processes.add(payment);
		processes.add(download);
		
		return processes;
	}
}
