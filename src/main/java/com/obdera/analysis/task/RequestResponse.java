/*
 * Upload callback: Success gets the result string and an item list, while Error carries no
 * details.
 */
package com.obdera.analysis.task;

import java.util.List;

/**
 * 上传结果回调
 */
public interface RequestResponse {
	void Success(String result, List<?> paramList);

	void Error();
}
