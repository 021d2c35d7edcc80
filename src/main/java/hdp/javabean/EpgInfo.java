/*
 * Holds current and next strings with their times and an update time, all through plain getters
 * and setters that apply no checks.
 */
package hdp.javabean;

public class EpgInfo {

    /**
     * current and next start as empty strings, while the three long times start at zero.
     */
    private String current = "";
    private String next = "";
    private long currTime;
    private long nextTime;
    private long updateTime;

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCurrTime() {
        return currTime;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public long getNextTime() {
        return nextTime;
    }

    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }

    /**
     * Prints current, next and updateTime but leaves out currTime and nextTime.
     */
    @Override
    public String toString() {
        return "EpgInfo{" +
                "current='" + current + '\'' +
                ", next='" + next + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
}
