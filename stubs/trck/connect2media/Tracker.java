// Stand-in for the tracking service: the game names only this type (X.tracker), so it has no members.
package trck.connect2media;

public class Tracker {
}
