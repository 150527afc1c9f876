/*
 * Serves paged lists of models for one cache name, first from a local cache and then from the
 * network. flow() takes a slot from the task monitor and reads the local page; only when that read
 * is not Success does it go on to the network step, while netFlow() skips the local step. The
 * network request is packaged as a Runnable in a message for the task dispatcher. It saves any
 * result into the cache, re-reads the local page and posts the outcome to the listener through the
 * main dispatcher. Paging state (current page and cache validity) lives in the PageLocalSetting
 * for the cache name.
 */
package org.weltetec.pong.flow.page;

import android.os.Message;
import android.util.Log;

import com.prilaren.common.http.NetUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.weltetec.pong.cache.CacheHandler;
import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.event.MainEventDispatcher;
import org.weltetec.pong.event.TaskEventDispatcher;
import org.weltetec.pong.flow.BaseFlow;
import org.weltetec.pong.flow.FlowResultCode;
import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.event.PageTaskEventType;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.pong.flow.page.priority.FlowTaskMonitorCreator;
import org.weltetec.pong.flow.page.priority.IFlowTaskMonitor;
import org.weltetec.pong.flow.page.response.PageLocalSetting;
import org.weltetec.pong.flow.page.response.PageResponse;

/**
 * T is the cached model type and P is the caller-defined payload carried in PageRequestParam.
 */
public abstract class PageFlow<T extends BaseModel, P> extends BaseFlow<PageRequestParam<P>, PageResponse<T>, PageResponse<T>> {

    public static final String TAG = PageFlow.class.getSimpleName();

    /**
     * Results asked of the network per request, two local pages.
     */
    public final static long NetReturned = 30;
    public final static long PageReturned = 15;

    /// page state
    public final static FlowResultCode Success = new FlowResultCode(0, "Success", "");
    /**
     * Codes are compared by identity (ret != Success) throughout, so these shared instances must
     * be passed rather than new equal ones.
     */
    public final static FlowResultCode Error = new FlowResultCode(-1000, "Error", "unknown error");
    public final static FlowResultCode NoNetWork = new FlowResultCode(-1001, "NoNetWork", "no net");
    public final static FlowResultCode SocketTimeException = new FlowResultCode(-1002, "SocketTimeException", "net error");
    public final static FlowResultCode UnknownHostException = new FlowResultCode(-1003, "UnknownHostException", "net error");
    public final static FlowResultCode IOException = new FlowResultCode(-1004, "IOException", "net error");

    /// net state
    public final static FlowResultCode NoNetModelData = new FlowResultCode(-1101, "NoNetModelData", "no more data");
    public final static FlowResultCode ModelDataNotModified = new FlowResultCode(-1102, "ModelDataNotModified", "");

    /// cache state
    public final static FlowResultCode NoLocalData = new FlowResultCode(-1201, "NoLocalData", "");
    public final static FlowResultCode CacheInValid = new FlowResultCode(-1202, "CacheInValid", "");

    /// priority state
    public final static FlowResultCode PriorityResponseCommitFailed = new FlowResultCode(-1301, "PriorityResponseCommitFailed", "");
    public final static FlowResultCode PriorityResponseAndCancel = new FlowResultCode(-1302, "PriorityResponseAndCancel", "");

    protected Class<T> tClass;
    /**
     * Holds the models for this cache name. NextPage network results are appended to it, while All
     * and FirstPage results replace it.
     */
    protected CacheHandler<T> cacheHandler;
    /**
     * Keeps the current page index and the cache-valid flag; each change here is followed by
     * save().
     */
    protected PageLocalSetting setting;
    /**
     * commitTask() asks it for a slot and stopTaskAndIsCancel() tells it the task ended, reporting
     * whether it was cancelled meanwhile; isCancel() is polled before the request starts.
     */
    protected IFlowTaskMonitor flowMonitor;
    /// listener is temporary,real flow is not config, so switch listener flexible
    protected volatile IPageFlowListener<T> listener;
    /// where the last NextPage net append began in the cache; read once after that net run
    private volatile int appendedFrom = Integer.MAX_VALUE;


    /// 约定使用该构造函数为用户配置Flow
    public PageFlow(CacheName cacheName, Class<T> tClass, boolean modelPersistence) {
        super(cacheName);
        this.tClass = tClass;
        cacheHandler = new CacheHandler<T>(cacheName.name, tClass, modelPersistence);
        setting = PageLocalSetting.instance(cacheName.name);
        flowMonitor = FlowTaskMonitorCreator.newMonitor(FlowTaskMonitorCreator.PriorityFrontFlowTaskMonitor.class);
        // Until bindPageListener is called, callbacks are only logged and then reach a no-op
        // listener.
        listener = new LoggerPageFlowListener<>(TAG, cacheName.name, null);
    }

    /**
     * The wrapper keeps the given listener only through a WeakReference, so the caller must hold a
     * strong reference to it or callbacks stop reaching it; binding again replaces the previous
     * listener.
     */
    public void bindPageListener(IPageFlowListener<T> listener) {
        this.listener = new LoggerPageFlowListener<>(TAG, cacheName.name, listener);
    }

    private IPageFlowListener<T> getListener() {
        return listener;
    }

    /**
     * do not override this
     */
    @Override
    public final void flow(final PageRequestParam<P> requestParam, boolean interAction) {
        // If the monitor refuses a slot, only onAllowLocal is told, with
        // PriorityResponseCommitFailed, and neither the local nor the net step runs.
        FlowResultCode ret = commitTask(requestParam);
        if (ret != Success) {
            getListener().onAllowLocal(requestParam.getRequestType(), interAction, ret);
            return;
        }
        //1. call local
        ret = _localFlow(requestParam, interAction);

        //2. fail then call net
        if (ret != Success) {
            // The task stays committed here and is stopped by the net step.
            _netFlow(requestParam, interAction);
        } else {
            // Local data was served (non-empty, cache valid), so the task ends without a request.
            // NoLocalData or CacheInValid from afterLocal take the net branch instead.
            stopTask(requestParam);
        }
    }

    /**
     * flow commit, returns an error code if not allowed
     */
    private FlowResultCode commitTask(final PageRequestParam<P> requestParam) {
        FlowResultCode ret;
        boolean suc = flowMonitor.commitTask();
        if (!suc) {
            flowMonitor.stopTaskAndIsCancel();
            ret = PriorityResponseCommitFailed;
        } else {
            ret = Success;
        }
        return ret;
    }

    /**
     * flow finish, returns an error code if not stopped cleanly
     */
    private FlowResultCode stopTask(final PageRequestParam<P> requestParam) {
        FlowResultCode ret;
        // Returns PriorityResponseAndCancel when the monitor reports the task was cancelled while
        // running; the monitor is told the task stopped in both cases.
        boolean cancelled = flowMonitor.stopTaskAndIsCancel();
        if (cancelled) {
            ret = PriorityResponseAndCancel;
        } else {
            ret = Success;
        }
        return ret;
    }

    /**
     * do not override this
     */
    @Override
    public final void localFlow(PageRequestParam<P> requestParam, boolean interAction) {
        // Runs the local step alone, without commitTask or stopTask, so it takes no monitor slot.
        _localFlow(requestParam, interAction);
    }

    /**
     * onAllowLocal always gets the beforeLocal code. Only on Success is the cache read and
     * onLocalDataArrived sent with the afterLocal code, and the returned code decides in flow()
     * whether the network step follows.
     */
    private FlowResultCode _localFlow(PageRequestParam<P> requestParam, boolean interAction) {
        FlowResultCode ret = beforeLocal(requestParam);
        getListener().onAllowLocal(requestParam.getRequestType(), interAction, ret);
        if (ret == Success) {
            PageResponse<T> response = searchLocal(requestParam);
            ret = afterLocal(requestParam, response);
            getListener().onLocalDataArrived(requestParam.getRequestType(), interAction, ret, response);
        }
        return ret;
    }

    @Override
    public FlowResultCode beforeLocal(PageRequestParam<P> requestParam) {
        return Success;
    }

    @Override
    public FlowResultCode afterLocal(PageRequestParam<P> requestParam, PageResponse<T> response) {
        // A non-empty NextPage read moves curPage forward and saves it. For example, curPage 1
        // reads page 2 (indices 30 to 45) and then becomes 2.
        if (requestParam.getRequestType() == PageRequestType.NextPage) {
            if (response.models.size() != 0) {
                setting.getCurPage().incrementAndGet();
                setting.save();
            }
        }
        FlowResultCode ret = Success;
        // Emptiness is checked before validity. An empty page gives NoLocalData, and a non-empty
        // page from a cache marked invalid gives CacheInValid; either one sends flow() to the
        // network.
        if (response.models.size() == 0) {
            ret = NoLocalData;
        } else if (!response.setting.isCacheValid()) {
            ret = CacheInValid;
        }
        return ret;
    }

    /**
     * Query the local cache
     */
    @Override
    public PageResponse<T> local(final PageRequestParam<P> requestParam) {
        // Reads the cache for the request type without advancing curPage, unlike afterLocal and
        // searchLocalIncrementPage.
        return searchLocal(requestParam);
    }

    /**
     * Re-reads the local page after a network run and, for a non-empty NextPage, advances curPage.
     * It is called from the finally block, so it runs after success, failure and cancellation
     * alike.
     */
    private PageResponse<T> searchLocalIncrementPage(final PageRequestParam<P> requestParam) {
        PageResponse<T> pageResponse = searchLocal(requestParam);
        // Start index of the page a NextPage read targets; curPage 1 gives (1 + 1) * 15 = 30.
        int nextStart = (int) ((setting.getCurPage().intValue() + 1) * PageReturned);
        // For example, with curPage 1 and 27 cached rows, a NextPage run appends 30 rows, so
        // appendedFrom is 27 and nextStart is 30. Since 27 < 30, rows 27 to 45 are read instead of
        // 30 to 45, which includes the three rows that completed page 1.
        if (requestParam.getRequestType() == PageRequestType.NextPage && appendedFrom < nextStart) {
            // Appended after a partial page (a net page of no multiple of PageReturned rows, e.g.
            // with ad rows), the new models begin inside that page, so they are shown from there.
            pageResponse = new PageResponse<>(cacheHandler.get(appendedFrom, (int) (nextStart + PageReturned)), setting);
        }
        // Cleared after every net run so a stale start cannot redirect a later NextPage read;
        // MAX_VALUE keeps the test above false.
        appendedFrom = Integer.MAX_VALUE;
        if (requestParam.getRequestType() == PageRequestType.NextPage) {
            if (pageResponse.models.size() != 0) {
                setting.getCurPage().incrementAndGet();
                setting.save();
            }
        }
        return pageResponse;
    }

    private PageResponse<T> searchLocal(PageRequestParam<P> requestParam) {
        List<T> ret = null;
        // For a request type not handled below, ret stays null and is wrapped as is.
        switch (requestParam.getRequestType()) {
            case All: {
                ret = searchLocalAll();
                break;
            }
            case FirstPage: {
                // FirstPage reads the page curPage points at, not page 0.
                ret = searchLocalPage(setting.getCurPage().intValue());
                break;
            }
            case NextPage: {
                ret = searchLocalPage(setting.getCurPage().intValue() + 1);
                break;
            }
        }
        return new PageResponse<>(ret, setting);
    }

    private List<T> searchLocalAll() {
        return cacheHandler.getAll();
    }

    private List<T> searchLocalPage(int page) {
        // Page 2 gives startIndex 30 and endIndex 45; the casts are needed because PageReturned is
        // a long.
        int startIndex = (int) (page * PageReturned);
        int endIndex = (int) ((page + 1) * PageReturned);
        return cacheHandler.get(startIndex, endIndex);
    }

    /**
     * do not override this
     */
    @Override
    public final void netFlow(final PageRequestParam<P> requestParam, boolean interAction) {
        // Same gate as flow(): a refused slot reports onAllowNet with PriorityResponseCommitFailed
        // and no request is queued.
        FlowResultCode ret = commitTask(requestParam);
        if (ret != Success) {
            getListener().onAllowNet(requestParam.getRequestType(), interAction, ret);
            return;
        }
        _netFlow(requestParam, interAction);
    }

    private void _netFlow(PageRequestParam<P> requestParam, boolean interAction) {
        // onAllowNet always carries the beforeNet code; on Success the request is queued and the
        // task is ended inside it.
        FlowResultCode ret = beforeNet(requestParam);
        getListener().onAllowNet(requestParam.getRequestType(), interAction, ret);
        if (ret == Success) {
            _searchNet(requestParam, interAction);
        } else {
            // No request runs, so the committed task ends here.
            stopTask(requestParam);
        }
    }

    @Override
    public FlowResultCode beforeNet(PageRequestParam<P> requestParam) {
        // Without a network connection the step ends with NoNetWork before any request is queued.
        if (!NetUtil.instance.isNetworkAvailable()) {
            return NoNetWork;
        }
        return Success;
    }

    private void _searchNet(final PageRequestParam<P> requestParam, final boolean interAction) {
        // The request is not made here. The Runnable travels as msg.obj under this cache name's
        // Searching task event id, sent to TaskEventDispatcher.
        Message msg = Message.obtain();
        msg.what = cacheName.gTaskEventId(PageTaskEventType.Searching);
        msg.obj = new Runnable() {
            @Override
            public void run() {
                FlowResultCode ret = Success;
                try {
                    // A task cancelled before the request starts skips it. The return still passes
                    // through finally, so the listener gets PriorityResponseAndCancel together
                    // with the current local page.
                    if (PageFlow.this.flowMonitor.isCancel()) {
                        ret = PriorityResponseAndCancel;
                        return;
                    }
                    PageResponse<T> response;
                    try {
                        response = net(requestParam);
                    } catch (Exception e) {
                        // A failed request ends the task too, or the flow would refuse every
                        // later one.
                        flowMonitor.stopTaskAndIsCancel();
                        throw e;
                    }
                    // The task ends once the response is back. If the monitor says it was
                    // cancelled meanwhile, the response is neither saved nor checked and the code
                    // is PriorityResponseAndCancel.
                    if (flowMonitor.stopTaskAndIsCancel()) {
                        ret = PriorityResponseAndCancel;
                    } else {
                        ret = afterNet(requestParam, response);
                    }
                } catch (SocketTimeoutException e) {
                    // SocketTimeoutException and UnknownHostException are both IOExceptions, so
                    // their catches must stay above the IOException catch to keep their own codes.
                    e.printStackTrace();
                    ret = SocketTimeException;
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    ret = UnknownHostException;
                } catch (IOException e) {
                    e.printStackTrace();
                    ret = IOException;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other exception, including one thrown while saving in afterNet, becomes
                    // Error.
                    ret = Error;
                } finally {
                    // Copied into finals so the posted Runnable can read them.
                    final FlowResultCode finalRet = ret;
                    // The page is read on the request side before posting and includes rows just
                    // saved; for NextPage it also advances curPage.
                    final PageResponse<T> finalPageResponse = searchLocalIncrementPage(requestParam);
                    // The listener call runs through MainEventDispatcher, and any exception it
                    // throws is caught and printed there.
                    MainEventDispatcher.instance.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getListener().onNetDataArrived(requestParam.getRequestType(), interAction, finalRet, finalPageResponse);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
        // Only the message is sent here; the outcome reaches the listener later through
        // onNetDataArrived.
        TaskEventDispatcher.instance().sendMessage(msg);
    }

    @Override
    public FlowResultCode afterNet(PageRequestParam<P> requestParam, final PageResponse<T> response) {
        // A null or empty model list counts as no data: it gives NoNetModelData and leaves the
        // cache unchanged.
        boolean hasData = response.models != null && response.models.size() != 0;
        FlowResultCode code;
        if (hasData) {
            saveModels(response.models, requestParam);
            // Models are saved either way; isModified only chooses between Success and
            // ModelDataNotModified.
            boolean hasDataModified = response.setting.isModified();
            code = hasDataModified ? Success : ModelDataNotModified;
        } else {
            code = NoNetModelData;
        }
        return code;
    }

    private void saveModels(List<T> list, PageRequestParam<P> requestParam) {
        switch (requestParam.getRequestType()) {
            case All:
            case FirstPage:
                // All and FirstPage reset and save the paging setting, then replace the cache with
                // the new list.
                setting.reset();
                setting.save();
                cacheHandler.reset(list);
                break;
            case NextPage:
                // Records the size before appending; for example, 27 cached rows give appendedFrom
                // 27, which searchLocalIncrementPage uses to show the new rows from where they
                // begin.
                appendedFrom = cacheHandler.getAll().size();
                cacheHandler.append(list);
                break;
        }
    }

    /**
     * Sets the flag afterLocal checks. False makes a later local read that finds data return
     * CacheInValid, which sends flow() on to the network.
     */
    public void makeCacheValid(boolean valid) {
        setting.setCacheValid(valid);
        setting.save();
    }

    /**
     * Logs each callback, then forwards it to the bound listener, which is held weakly. When none
     * is bound or it has been collected, a no-op listener takes the call.
     */
    private static class LoggerPageFlowListener<T extends BaseModel> implements IPageFlowListener<T> {

        private String tag;
        private String cacheName;
        private WeakReference<IPageFlowListener<T>> listener;

        public LoggerPageFlowListener(String tag, String cacheName, IPageFlowListener<T> listener) {
            this.tag = tag;
            this.cacheName = cacheName;
            this.listener = new WeakReference<>(listener);
        }

        private IPageFlowListener<T> getListener() {
            // get() returns null both when null was bound and when the referent has been
            // collected.
            IPageFlowListener<T> pageListener = listener == null ? null : listener.get();
            // fall back to a no-op listener when none is bound or it has been collected
            if (pageListener == null) {
                pageListener = new IPageFlowListener<T>() {
                    @Override
                    public void onAllowNet(PageRequestType requestType, boolean interAction, FlowResultCode code) {

                    }

                    @Override
                    public void onNetDataArrived(PageRequestType requestType, boolean interAction, FlowResultCode code, PageResponse<T> response) {

                    }

                    @Override
                    public void onLocalDataArrived(PageRequestType requestType, boolean interAction, FlowResultCode code, PageResponse<T> response) {

                    }

                    @Override
                    public void onAllowLocal(PageRequestType requestType, boolean interAction, FlowResultCode code) {

                    }
                };
                // The no-op replacement is itself held only weakly, so it may be rebuilt on a
                // later call; this call still uses the strong local reference.
                listener = new WeakReference<>(pageListener);
            }
            return pageListener;
        }

        @Override
        public void onLocalDataArrived(PageRequestType requestType, boolean interAction, FlowResultCode code, PageResponse<T> response) {
            // Every callback is logged at error level with the cache name and the code's log text
            // before forwarding.
            Log.e(tag, cacheName + "-onLocalDataArrived:" + code.log);
            getListener().onLocalDataArrived(requestType, interAction, code, response);
        }

        @Override
        public void onAllowNet(PageRequestType requestType, boolean interAction, FlowResultCode code) {
            Log.e(tag, cacheName + "-onAllowNet:" + code.log);
            getListener().onAllowNet(requestType, interAction, code);
        }

        @Override
        public void onNetDataArrived(PageRequestType requestType, boolean interAction, FlowResultCode code, PageResponse<T> response) {
            Log.e(tag, cacheName + "-onNetDataArrived:" + code.log);
            getListener().onNetDataArrived(requestType, interAction, code, response);
        }

        @Override
        public void onAllowLocal(PageRequestType requestType, boolean interAction, FlowResultCode code) {
            Log.e(tag, cacheName + "-onAllowLocal:" + code.log);
            getListener().onAllowLocal(requestType, interAction, code);
        }
    }

}
