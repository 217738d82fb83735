/*
 * Base for schedulable work: execute does the job, and compareTo orders higher getPriority values
 * first, e.g. 5 before 2.
 */
package app.db;

public abstract class BaseTask implements Comparable<BaseTask> {

    @Override
    public int compareTo(BaseTask that) {
        return (this.getPriority() < that.getPriority()) ? 1 : (this.getPriority() > that.getPriority()) ? -1 : 0;
    }

    public abstract int getPriority();

    public abstract boolean execute() throws Exception;
}
