// Stand-in for the reward SDK's offline action: one action code kept while no session is online.
package action;

import java.util.Date;

public class OfflineAction {
    private final long id;
    private final String actionCode;
    private final Date date;

    public OfflineAction(long id, String actionCode, Date date) {
        this.id = id;
        this.actionCode = actionCode;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public String getActionCode() {
        return actionCode;
    }

    public Date getDate() {
        return date;
    }
}
