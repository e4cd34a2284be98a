/* Stand-in for the Easemob chat SDK: the groups of the logged-in user, from the chat server. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();
	private final Map<String, EMGroup> localGroups = new HashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		JSONArray array = EMHttp.post("/groups", "user", EMChatManager.getInstance().getCurrentUser(),
				"session", EMChatManager.getInstance().session).optJSONArray("groups");
		List<EMGroup> groups = new ArrayList<EMGroup>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject g = array.optJSONObject(i);
			groups.add(new EMGroup(g.optString("groupId"), g.optString("name")));
		}
		return groups;
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		JSONObject g = EMHttp.post("/group", "id", groupId, "session",
				EMChatManager.getInstance().session);
		return new EMGroup(g.optString("groupId"), g.optString("name"));
	}

	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		// This map is only written and nothing here reads it, while the SDK also saves the group
		// to its local database.
		localGroups.put(group.getGroupId(), group);
	}
}
