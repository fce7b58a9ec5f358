/*
 * Tallies the responses of a batch of share tasks into the dispatcher's lists: code 0 into
 * pendingIds, code 2 into failedIds and other codes into successIds, each keyed by the token's
 * platform value. The first code-0 response carrying an http url stores it in params and re-issues
 * every other outstanding task of value 1 or 2 with those params, swapping their tokens in
 * callbacks.
 */
package com.um.youpai.mgr;

import com.open.share.task.ShareResponse;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;
import com.open.share.api.ShareCallback;
import com.open.share.sina.SinaShareHelper;
import com.open.share.tencent.TencentShareImpl;
import com.um.youpai.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * 客户端分享标准处理类
 */
class ShareResponseHandler2 implements ShareCallback {
    /**
     * callbacks maps each task token to a platform value (1 or 2). Every response removes its
     * token, and the response that empties the map triggers doShare.
     */
    final ShareDispatcher session;

    ShareResponseHandler2(ShareDispatcher dispatcher) {
        session = dispatcher;
    }

    @Override
    public boolean onResult(int token, Object result) {
        LogUtil.log("ClientShareOptimizedHandler", "response() token:" + token);
        // Null or non-ShareResponse results go straight to token removal and land in no list.
        if (result != null && (result instanceof ShareResponse)) {
            ShareResponse shareResponse = (ShareResponse) result;
            if (shareResponse.code == 0) {
                session.pendingIds.add(session.callbacks.get(token));
                if (shareResponse.data != null && shareResponse.data instanceof String) {
                    String url = (String) shareResponse.data;
                    // finished makes this re-issue happen once per session.
                    if (!session.finished && url.startsWith("http")) {
                        session.finished = true;
                        session.params.putString("bundle_key_picurl", url);
                        List<Integer> replaceArray = new ArrayList<Integer>();
                        // 执行没有发完的几个任务
                        Iterator<Entry<Integer, Integer>> iterator = session.callbacks.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Entry<Integer, Integer> entry = iterator.next();
                            int key = entry.getKey();
                            int value = entry.getValue();
                            boolean flag = false;
                            // Skips the responding token and any value other than 1 or 2.
                            if (key != token && (value == 1 || value == 2)) {
                                flag = true;
                            }
                            if (flag) {
                                Task reTask = null;
                                if (value == 1) {
                                    reTask = new SinaShareHelper().createShareTask(session.params, session.responseHandler);
                                } else if (value == 2) {
                                    reTask = new TencentShareImpl().createShareTask(session.params, session.responseHandler);
                                }
                                // The old token is cancelled and dropped from callbacks; the new
                                // task id takes its place.
                                TaskExecutor.getInstance().cancel(key);
                                TaskExecutor.getInstance().submit(reTask);

                                // New entries wait in a flat list, as id, value, id, value, since
                                // callbacks only loses entries through the iterator during the
                                // walk; two re-issues give [12, 1, 13, 2].
                                replaceArray.add(reTask.getTaskId());
                                replaceArray.add(value);
                                iterator.remove();
                            }
                        }

                        LogUtil.log("replaceArray.size()" + replaceArray.size(), "--------");
                        // Steps by two, the body's i++ plus the header's, reading one pair each
                        // time.
                        for (int i = 0; i < replaceArray.size(); i++) {
                            LogUtil.log("i:" + replaceArray.get(i), "i+1:" + replaceArray.get(i + 1));
                            session.callbacks.put(replaceArray.get(i), replaceArray.get(i + 1));
                            i++;
                        }
                    }
                }
            } else if (shareResponse.code == 2) {
                session.failedIds.add(session.callbacks.get(token));
            } else {
                session.successIds.add(session.callbacks.get(token));
            }
        }
        session.callbacks.remove(token);
        // Example: tokens 7 (value 1) and 9 (value 2); 7 answers code 0 with an http url, 9
        // becomes new token 12, removing 7 leaves one entry, and doShare runs once 12 answers.
        if (session.callbacks.size() == 0) {
            session.manager.doShare(session.ids, session.pendingIds, session.successIds, session.failedIds, session.params);
        }
        return true;

    }
}
