/*
 * Drives a pull-to-refresh, pull-to-load list over a paged data flow, with a blocking progress
 * dialog for loads started some other way. A single static PageFlowExecutor, set through injected
 * before any instance is built, receives page requests keyed by the cache name and reports results
 * to pageListener. pageListener closes the spinner, footer or dialog and passes models to the UI
 * listener, which by default fills the adapter. Call order matters: construct, call the forbid
 * builders, then buildInflate with the view, and release when the screen goes away. A LazyInit
 * event that arrives before buildInflate is held back and run during it.
 */
package org.weltetec.pong.ui.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilaren.common.res.ToastUtil;
import com.prilaren.common.utils.CloneUtil;
import com.prilaren.common.utils.StringUtil;

import java.lang.ref.WeakReference;

import org.weltetec.pong.R;
import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.cache.model.adapter.BaseModelAdapter;
import org.weltetec.pong.event.MainEventDispatcher;
import org.weltetec.pong.event.MainEventHandler;
import org.weltetec.pong.flow.FlowResultCode;
import org.weltetec.pong.flow.page.IPageFlowListener;
import org.weltetec.pong.flow.page.PageFlow;
import org.weltetec.pong.flow.page.PageFlowExecutor;
import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.event.PageMainEventType;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.pong.flow.page.response.PageResponse;
import org.weltetec.pong.ui.list.listener.ILazyInitListener;
import org.weltetec.pong.ui.list.listener.ILoadListener;
import org.weltetec.pong.ui.list.listener.IRefreshListener;
import org.weltetec.pong.ui.list.listener.IUiListener;

/** 下拉刷新,上拉加载列表 */
public class RefreshListView<T extends BaseModel>
    implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
  /*******************************************************
   * 常量
   *******************************************************/
  private static final String TAG = RefreshListView.class.getSimpleName();

  /** 至少得到的动画时间 */
  public static final long AnimationAtLeastTime = 1 * 1000;

  /*******************************************************
   * static
   *******************************************************/
  private static PageFlowExecutor flowExecutor;

  /**
   * Every instance shares this executor, and the constructor calls bindPageListener on it, so this
   * must run before any list is created.
   */
  public static void injected(PageFlowExecutor pageFlowExecutor) {
    flowExecutor = pageFlowExecutor;
  }

  /*******************************************************
   * 需要外部引用
   *******************************************************/
  private CacheName cacheName;
  /** 传递给不同功能监听时，所带有的对象 */
  private final Object param;

  /**
   * Created in the constructor and attached to the inner ListView in buildInflate; the default UI
   * listener resets or appends to it, and the local-data callback reads its row count.
   */
  private BaseModelAdapter<T> adapter;

  public BaseModelAdapter<T> getListViewAdapter() {
    return adapter;
  }

  private IUiListener<T> uiListener;
  private IRefreshListener refreshListener;
  private ILoadListener loadListener;
  private ILazyInitListener lazyInitListener;

  /*************************************************************
   * 禁用功能
   **************************************************************/
  private boolean allowRefresh = true;
  /**
   * Both flags reach the layout only inside buildInflate, so the forbid builders must be called
   * before it.
   */
  private boolean allowLoad = true;

  public RefreshListView<T> buildForbidRefresh() {
    allowRefresh = false;
    return this;
  }

  public RefreshListView<T> buildForbidLoad() {
    allowLoad = false;
    return this;
  }

  /*************************************************************
   * assume 下拉刷新，上拉加载必须实现监听，否则无法触发
   **************************************************************/
  public RefreshListView<T> buildAssumeRefresh() {
    // With no refresh listener, onRefresh only stops the spinner after the delay and requests no
    // data.
    refreshListener = null;
    return this;
  }

  public RefreshListView<T> buildAssumeLoad() {
    loadListener = null;
    return this;
  }

  public RefreshListView<T> buildUiListener(IUiListener<T> uiListener) {
    this.uiListener = uiListener;
    return this;
  }

  public RefreshListView<T> buildRefreshListener(IRefreshListener refreshListener) {
    this.refreshListener = refreshListener;
    return this;
  }

  public RefreshListView<T> buildLoadListener(ILoadListener loadListener) {
    this.loadListener = loadListener;
    return this;
  }

  public RefreshListView<T> buildLazyInitListener(ILazyInitListener lazyInitListener) {
    this.lazyInitListener = lazyInitListener;
    return this;
  }

  /*******************************************************
   * 信号监听
   *******************************************************/
  private IPageFlowListener<T> pageListener =
      new IPageFlowListener<T>() {

        // Only requests started by user interaction end here, and only on refusal: a refused local
        // lookup closes the indicator for that request type.
        @Override
        public void onAllowLocal(
            PageRequestType requestType, boolean interAction, FlowResultCode result) {
          if (interAction) {
            if (result != PageFlow.Success) {
              onDataFinish(requestType);
            }
          }
        }

        @Override
        public void onAllowNet(
            PageRequestType requestType, boolean interAction, FlowResultCode result) {
          // An allowed network request may show the blocking dialog, subject to tryPop's checks; a
          // refused one closes the indicators.
          if (interAction) {
            if (result == PageFlow.Success) {
              // 开始找网络数据
              tryPop();
            } else {
              onDataFinish(requestType);
            }
          }
        }

        @Override
        public void onLocalDataArrived(
            PageRequestType requestType,
            boolean interAction,
            FlowResultCode result,
            PageResponse<T> pageResponse) {
          if (result == PageFlow.Success) {
            if (interAction) {
              onDataFinish(requestType);
            }

            // Skips the result only when rows are already shown and this is a first-page result.
            // For example, with 20 rows on screen a cached first page is ignored, while with 0
            // rows, or for a NextPage result, it goes to the UI listener.
            if (!(adapter.getCount() != 0 && requestType == PageRequestType.FirstPage)) { // 没有缓存，才显示
              Log.e("RefreshListView", "onLocalDataArrived");
              uiListener.onUi(requestType, pageResponse);
            }
          } else if (result == PageFlow.CacheInValid) {
            // An invalid cache is still shown, but only while the list is empty.
            if (adapter.getCount() == 0) { // 没有缓存，才显示
              uiListener.onUi(requestType, pageResponse);
            }
          }
        }

        @Override
        public void onNetDataArrived(
            PageRequestType requestType,
            boolean interAction,
            FlowResultCode result,
            PageResponse<T> pageResponse) {
          // Interactive requests end their indicators whether or not the network call succeeded,
          // before any data is applied.
          if (interAction) {
            onDataFinish(requestType);
          }

          if (result == PageFlow.Success) {
            if (uiListener != null) {
              uiListener.onUi(requestType, pageResponse);
            }
          } else {
            // 弹出异常错误信息
            if (StringUtil.isNotEmpty(result.toast)) {
              ToastUtil.instance.show(result.toast);
            }
          }
        }
      };

  /*******************************************************
   * 实际回调接口
   *******************************************************/
  private IUiListener<T> defaultUiListener =
      new IUiListener<T>() {
        @Override
        public void onUi(PageRequestType requestType, PageResponse<T> response) {
          // All and FirstPage replace the adapter's rows; every other type, such as NextPage,
          // appends to them.
          if (requestType == PageRequestType.All || requestType == PageRequestType.FirstPage) {
            adapter.resetData(response.models);
          } else {
            adapter.addData(response.models);
          }
        }
      };

  private IRefreshListener defaultRefreshListener =
      new IRefreshListener() {
        @Override
        public void onRefresh(Object param) {
          // A pull-down goes straight to a network search for the first page under this list's
          // cache name.
          flowExecutor.searchNet(
              cacheName.name, new PageRequestParam<>(PageRequestType.FirstPage, param));
        }
      };

  private ILoadListener defaultLoadListener =
      new ILoadListener() {
        @Override
        public void onLoad(Object param) {
          // A pull-up asks for the next page through tryUpdate, not through searchNet as refresh
          // does.
          flowExecutor.tryUpdate(
              cacheName.name, new PageRequestParam<>(PageRequestType.NextPage, param));
        }
      };

  private ILazyInitListener defaultLazyInitListener =
      new ILazyInitListener() {
        @Override
        public void onLazyInit(Object param) {
          flowExecutor.tryUpdate(
              cacheName.name, new PageRequestParam<>(PageRequestType.FirstPage, param));
        }
      };

  /*************************************************************
   * 指定首次加载策略
   **************************************************************/
  private boolean defaultLazyInitUi;

  /** The show-event listener, kept so release can unregister it. */
  private MainEventHandler.IEventListener showListener;

  /*******************************************************
   * Life Cycle
   *******************************************************/
  public RefreshListView(CacheName cacheName, Object param) {
    this.cacheName = cacheName;
    this.param = param;

    this.adapter = new BaseModelAdapter<>();

    uiListener = defaultUiListener;
    refreshListener = defaultRefreshListener;
    loadListener = defaultLoadListener;
    lazyInitListener = defaultLazyInitListener;

    // This flag gates whether tryPop shows the progress dialog.
    defaultLazyInitUi = true;

    // Binding under the cache name sends results for this name to pageListener, which drives every
    // indicator and data update here.
    flowExecutor.bindPageListener(this.cacheName.name, pageListener);

    // ui方面功能初始化
    int msgWhat = cacheName.gMainEventId(PageMainEventType.LazyInit);
    // The listener is stored in showListener so release can unregister the same instance under the
    // same event id.
    MainEventDispatcher.instance.register(
        msgWhat,
        showListener = new MainEventHandler.IEventListener() {
          @Override
          public void onEvent(Message msg) {
            // Once buildInflate has finished, the event starts loading at once.
            if (viewCreated) {
              lazyInitListener.onLazyInit(CloneUtil.cloneObject(param));
            } else { // 视图未创建，等到buildInflate时再加载
              lazy = true;
            }
          }
        });
  }

  /** Call when the screen is destroyed: the dispatcher would otherwise hold this list for good. */
  public void release() {
    MainEventDispatcher.instance.unRegister(cacheName.gMainEventId(PageMainEventType.LazyInit), showListener);
  }

  /**
   * Held weakly, and showDialog builds its dialog from it, so the Activity must still be alive
   * when a dialog is due.
   */
  private WeakReference<Activity> activity;
  private ProgressDialog dialog;
  private RefreshLayout swipeLayout;

  /**
   * viewCreated and lazy together hold back a LazyInit event that arrives before buildInflate.
   */
  private boolean viewCreated;
  private boolean lazy;

  @SuppressLint("NewApi")
  public RefreshListView<T> buildInflate(Activity activity, View view) {
    this.activity = new WeakReference<>(activity);

    // 处理listview空数据底部间距调节 - begin
    ListView innerListView = (ListView) view.findViewById(R.id.inner_listview);
    // This zero-height footer is added before setAdapter, which older ListView versions require
    // for footers.
    TextView tv = new TextView(innerListView.getContext());
    tv.setHeight(0);
    innerListView.addFooterView(tv);

    innerListView.setAdapter(adapter);

    // 处理listview空数据底部间距调节 - end
    // 刷新，加载初始化 - begin
    swipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
    swipeLayout.setColorSchemeResources(
        android.R.color.holo_blue_bright,
        android.R.color.holo_green_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_red_light);
    // The layout calls onRefresh and onLoad on this object, and each of them posts the actual
    // request.
    swipeLayout.setOnRefreshListener(this);
    swipeLayout.setOnLoadListener(this);
    swipeLayout.allowRefresh(allowRefresh);
    swipeLayout.allowLoad(allowLoad);
    // 刷新，加载初始化 - end
    if (lazy) { // ui初始化
      // Runs a LazyInit event that arrived before the view existed, now that swipeLayout and the
      // adapter are wired.
      lazyInitListener.onLazyInit(CloneUtil.cloneObject(param));
    }

    // Set last, so events that arrive before this point take the deferred path.
    viewCreated = true;
    return this;
  }

  @Override
  public void onRefresh() {
    final Object refreshParam = CloneUtil.cloneObject(param); // 传递过来，可能被外面对象改变
    // The request runs AnimationAtLeastTime (1000 ms) later, so the spinner shows for at least a
    // second even if data comes back at once.
    swipeLayout.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            Log.e(TAG, "onRefresh");
            if (refreshListener != null) {
              refreshListener.onRefresh(refreshParam);
            } else {
              onRefreshFinish(); // 相当于不启动刷新
            }
          }
        },
        AnimationAtLeastTime);
  }

  @Override
  public void onLoad() {
    final Object loadParam = CloneUtil.cloneObject(param); // 传递过来，可能被外面对象改变
    // Same one-second delay as refresh, so the loading footer stays visible at least that long.
    swipeLayout.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            Log.e(TAG, "onLoad");
            if (loadListener != null) {
              loadListener.onLoad(loadParam);
            } else {
              onLoadingFinish(); // 相当于不启动刷新
            }
          }
        },
        AnimationAtLeastTime);
  }

  /** ui层数据加载完成后，统一处理 */
  public void onDataFinish(PageRequestType requestType) {
    // FirstPage stops the pull-down spinner and NextPage stops the load footer; for All or other
    // types only the dialog is closed.
    if (requestType == PageRequestType.FirstPage) {
      onRefreshFinish();
    } else if (requestType == PageRequestType.NextPage) {
      onLoadingFinish();
    }

    dismissDialog();
  }

  private void tryPop() {
    // The dialog is shown only when neither the pull-to-refresh spinner nor the load footer is
    // visible, so the user never sees two progress indicators.
    if (!swipeLayout.isRefreshing() && !swipeLayout.isLoading()) { // 正在刷新，就不需要弹窗
      // The dialog appears only when defaultLazyInitUi is set.
      if (defaultLazyInitUi) {
        showDialog();
      }
    }
  }

  private void showDialog() {
    // Any earlier dialog is closed first so at most one is showing; this one cannot be cancelled
    // and stays until onDataFinish dismisses it.
    dismissDialog();
    Activity activity = this.activity.get();
    dialog = new ProgressDialog(activity);
    dialog.setCancelable(false);
    dialog.show();
  }

  private void dismissDialog() {
    // This is safe to call with no dialog yet, as happens when data finishes before any dialog was
    // shown.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  private void onLoadingFinish() {
    // The layout is changed only when it is loading, so repeated finish calls have no effect.
    if (swipeLayout.isLoading()) {
      swipeLayout.setLoading(false);
    }
  }

  private void onRefreshFinish() {
    if (swipeLayout.isRefreshing()) {
      swipeLayout.setRefreshing(false);
    }
  }
}
