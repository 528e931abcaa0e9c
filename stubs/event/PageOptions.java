// Stand-in for the reward SDK's web page options: the callers pass it on and set no option.
package event;

public class PageOptions {
}
