// Stand-in for the reward SDK's mission event: the mission and the action that achieved it.
package event;

public class MissionEvent {
    private final String mission;
    private final String action;

    public MissionEvent(String mission, String action) {
        this.mission = mission;
        this.action = action;
    }

    public String getMission() {
        return mission;
    }

    public String getAction() {
        return action;
    }
}
