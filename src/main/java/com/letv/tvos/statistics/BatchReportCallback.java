package com.letv.tvos.statistics;

import com.letv.tvos.statistics.application.network.IRequest;
import com.letv.tvos.statistics.application.network.RequestCallback;
import com.letv.tvos.statistics.model.BatchReportModel;

import java.util.List;

/**
 * Handles the batch request result. Every path ends by sending a message to the manager's handler:
 * 101 on failure, 100 on success.
 */
final class BatchReportCallback implements RequestCallback<BatchReportModel> {
    final BatchReportJob owner;

    BatchReportCallback(BatchReportJob owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
        Logger.logWarning("LetvEventAgent", "数据上报失败可能是网络出错");
        this.owner.agent.handler.sendEmptyMessage(101);
    }

    @Override
    public final void onResponse(IRequest<BatchReportModel> request) {
        // A null response or a null model skips deleteReportedEvents, but message 100 is still sent.
        if (request.getResponse() != null) {
            BatchReportModel model = request.getResponse().getData();
            if (model != null) {
                List events = (List) request.getTag();
                if (model.getCode() == 0) {
                    Logger.logDebug("Net :LetvEventAgent", "成功上报" + events.size() + "条数据");
                    // A code of 0 and a non-zero code both pass the tagged events to deleteReportedEvents;
                    // only the log line differs.
                    this.owner.agent.deleteReportedEvents(events);
                } else {
                    Logger.logWarning("LetvEventAgent", "数据上报失败 失败原因" + model.getDesc());
                    this.owner.agent.deleteReportedEvents(events);
                }
            }
        }
        this.owner.agent.handler.sendEmptyMessage(100);
    }
}
