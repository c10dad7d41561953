/*
 * Turns a list of queued events into a batch report request and sends it. get walks the events and
 * appends one string map per event to the list for that event's type, so the five lists given to
 * the constructor are filled in place. onPostExecute then builds the request from those lists,
 * tags it with the unconverted event list and runs it with a BatchReportCallback, which reads that
 * tag back on response. onPostExecute sends whatever get has added, so get has to run first.
 */
package com.letv.tvos.statistics;

import com.letv.tvos.statistics.application.RequestManager;
import com.letv.tvos.statistics.application.ValueHolder;
import com.letv.tvos.statistics.application.network.ApiRequestFactory;
import com.letv.tvos.statistics.application.network.IRequest;
import com.letv.tvos.statistics.model.BatchReportModel;
import com.letv.tvos.statistics.model.CrashEvent;
import com.letv.tvos.statistics.model.CustomEvent;
import com.letv.tvos.statistics.model.Event;
import com.letv.tvos.statistics.model.RedirectEvent;
import com.letv.tvos.statistics.model.StartupDurEvent;
import com.letv.tvos.statistics.model.StartupEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class BatchReportJob implements ValueHolder {
    /**
     * Read by BatchReportCallback through its owner field, to reach the handler and
     * deleteReportedEvents.
     */
    final EventManager agent;
    private final ArrayList crashEvents;
    /**
     * Holds the event objects themselves; the five lists below hold the maps built from them.
     */
    private final List events;
    private final ArrayList customEvents;
    private final ArrayList redirectEvents;
    private final ArrayList startupDurEvents;
    private final ArrayList startupEvents;

    BatchReportJob(EventManager agent, List events, ArrayList startupEvents, ArrayList startupDurEvents, ArrayList redirectEvents, ArrayList customEvents, ArrayList crashEvents) {
        this.agent = agent;
        this.events = events;
        this.startupEvents = startupEvents;
        this.startupDurEvents = startupDurEvents;
        this.redirectEvents = redirectEvents;
        this.customEvents = customEvents;
        this.crashEvents = crashEvents;
    }

    @Override
    public final Object get() {
        // An event matching none of the branches gets no map and is left out of the request, yet
        // it stays in the tagged list that the callback passes to deleteReportedEvents.
        for (int i = 0; i < this.events.size(); i++) {
            Event event = (Event) this.events.get(i);
            // Each map uses short keys, and every number is stored as a decimal string, e.g. a
            // device time of 1500 becomes "1500" under dvt.
            if (event instanceof StartupEvent) {
                HashMap hashMap = new HashMap();
                hashMap.put("sid", event.getSessionID());
                hashMap.put("dvt", Long.toString(event.getDeviceTime()));
                hashMap.put("pvt", Long.toString(event.getProofTime()));
                hashMap.put("seq", event.getUid());
                this.startupEvents.add(hashMap);
            } else if (event instanceof StartupDurEvent) {
                StartupDurEvent startupDurEvent = (StartupDurEvent) this.events.get(i);
                HashMap hashMap2 = new HashMap();
                hashMap2.put("sid", startupDurEvent.getSessionID());
                hashMap2.put("dur", Long.toString(startupDurEvent.getStayTime()));
                hashMap2.put("dvt", Long.toString(startupDurEvent.getDeviceTime()));
                hashMap2.put("pvt", Long.toString(startupDurEvent.getProofTime()));
                hashMap2.put("seq", startupDurEvent.getUid());
                this.startupDurEvents.add(hashMap2);
            } else if (event instanceof RedirectEvent) {
                RedirectEvent redirectEvent = (RedirectEvent) this.events.get(i);
                HashMap hashMap3 = new HashMap();
                hashMap3.put("sid", redirectEvent.getSessionID());
                hashMap3.put("pgn", redirectEvent.getPageName());
                hashMap3.put("ppn", redirectEvent.getPerPageName());
                // The int page type is stored as a string too, e.g. 2 becomes "2".
                hashMap3.put("pgt", Integer.toString(redirectEvent.getType()));
                hashMap3.put("st", Long.toString(redirectEvent.getStayTime()));
                hashMap3.put("dvt", Long.toString(redirectEvent.getDeviceTime()));
                hashMap3.put("pvt", Long.toString(redirectEvent.getProofTime()));
                hashMap3.put("seq", redirectEvent.getUid());
                this.redirectEvents.add(hashMap3);
            } else if (event instanceof CustomEvent) {
                CustomEvent customEvent = (CustomEvent) this.events.get(i);
                HashMap hashMap4 = new HashMap();
                hashMap4.put("sid", customEvent.getSessionID());
                hashMap4.put("eid", customEvent.getEventID());
                hashMap4.put("peid", customEvent.getPerEventID());
                if (customEvent.getExtraParameter() != null) {
                    "null".equals(customEvent.getExtraParameter());
                }
                // The extra parameter goes in as returned, null included, since HashMap accepts
                // null values.
                hashMap4.put("ep", customEvent.getExtraParameter());
                hashMap4.put("edur", Long.toString(customEvent.getDuration()));
                hashMap4.put("dvt", Long.toString(customEvent.getDeviceTime()));
                hashMap4.put("pvt", Long.toString(customEvent.getProofTime()));
                hashMap4.put("seq", customEvent.getUid());
                this.customEvents.add(hashMap4);
            } else if (event instanceof CrashEvent) {
                CrashEvent crashEvent = (CrashEvent) this.events.get(i);
                HashMap hashMap5 = new HashMap();
                hashMap5.put("sid", crashEvent.getSessionID());
                hashMap5.put("en", crashEvent.getExceptionName());
                hashMap5.put("es", crashEvent.getExceptionStack());
                hashMap5.put("dvt", Long.toString(crashEvent.getDeviceTime()));
                hashMap5.put("pvt", Long.toString(crashEvent.getProofTime()));
                hashMap5.put("seq", crashEvent.getUid());
                this.crashEvents.add(hashMap5);
            }
        }
        // The result lives in the five lists rather than in the return value, and onPostExecute
        // ignores its argument.
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        // Each list holds only what get appended to it, so a type with no events adds nothing.
        IRequest<BatchReportModel> request = ApiRequestFactory.getInstance().buildBatchReportRequest(this.startupEvents, this.startupDurEvents, this.redirectEvents, this.customEvents, this.crashEvents);
        // The original event list rides on the request as its tag. BatchReportCallback reads it
        // back to pass to deleteReportedEvents.
        request.setTag(this.events);
        // The callback keeps this job as its owner so that it can reach agent.
        RequestManager.getInstance().execute(request, new BatchReportCallback(this));
    }
}
