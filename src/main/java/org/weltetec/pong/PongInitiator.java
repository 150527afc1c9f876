/*
 * Single setup point that wires the library's singletons together. init starts both event
 * dispatchers, registers the page flow creator on the executor, hands the SQLite helper to the
 * JSON database manager and gives the executor to the list view. It returns the shared instance so
 * calls can be chained.
 */
package org.weltetec.pong;

import org.weltetec.pong.cache.db.inner.JsonDatabaseHelper;
import org.weltetec.pong.cache.db.inner.JsonDbManager;
import org.weltetec.pong.event.MainEventDispatcher;
import org.weltetec.pong.event.TaskEventDispatcher;
import org.weltetec.pong.flow.page.IPageFlowCreator;
import org.weltetec.pong.flow.page.PageFlowExecutor;
import org.weltetec.pong.ui.list.RefreshListView;

public class PongInitiator {

    /**********************static factory************************/

    public static PongInitiator instance = new PongInitiator();
    private PongInitiator() {
    }

    /**********************init methods************************/
    /**
     * 初始化PongFlow
     */
    public PongInitiator init(int threadNum, PageFlowExecutor executor, IPageFlowCreator flowCreator, JsonDatabaseHelper dbHelper){
        MainEventDispatcher.instance.init();
        TaskEventDispatcher.init(threadNum);
        executor.registerStaticCreator(flowCreator);
        // The helper must be set before any JsonDbTable is built, because the table's constructor
        // already runs SQL through JsonDbHelperWrapper; a second call keeps the helper set first.
        JsonDbManager.instance.initSqliteOpenHelper(dbHelper);
        RefreshListView.injected(executor);
        return this;
    }
}
