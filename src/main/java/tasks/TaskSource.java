/*
 * Producer side of a task: callers finish the held task with setResult or setException and hand it
 * out through getTask.
 */
package tasks;

import app.task.TaskImpl;

public class TaskSource {
    public final TaskImpl task = new TaskImpl();

    public Task getTask() {
        return task;
    }

    public void setException(Exception e) {
        task.setException(e);
    }

    public void setResult(Object result) {
        task.setResult(result);
    }
}
