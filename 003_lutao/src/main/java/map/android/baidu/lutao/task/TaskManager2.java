/*
 * Runs queued upload tasks one at a time, in arrival order. addTask stores a task both by id and
 * in a list. Whenever nothing is running, scheduleNext picks the first task in QUEUE or PAUSE
 * state, and startTask looks up its Module and calls handle with a listener. That listener's
 * success or failure clears runningTask, reports to the callback and schedules the next task, so
 * the queue advances only from these callbacks. Successful tasks are removed; failed ones stay in
 * the list marked FAIL and are skipped.
 */
package map.android.baidu.lutao.task;

import java.util.HashMap;
import java.util.LinkedList;

import map.android.baidu.lutao.api2.BosUploader;
import map.android.baidu.lutao.e.base.Module;

/**
 * 说明 单任务队列，先到先得，不可并行
 */
public class TaskManager2 {
    /**
     * The list gives the scheduling order; tasksById mirrors it for id lookups and duplicate
     * checks, and every method here changes both together.
     */
    private LinkedList<Task2> tasks;
    private HashMap<String, Task2> tasksById;

    private Task2 runningTask = null;

    private ProgressListener progressListener;
    private TaskCallback callback;
    private CountListener countListener;

    private TaskManager2() {
        tasks = new LinkedList<>();
        tasksById = new HashMap<>();
    }

    private boolean enqueue(Task2 t) {
        // A task whose id is already present is ignored, and addTask discards the false result.
        if (findTask(t.taskId) != null) {
            return false;
        }
        tasksById.put(t.taskId, t);
        tasks.add(t);
        t.setState(Task2.STATE_QUEUE);
        // Starts a task only when idle; otherwise the running task's callback schedules the next
        // one.
        if (runningTask == null) {
            scheduleNext();
        }
        return true;
    }

    private void startTask(final Task2 t) {
        runningTask = t;
        t.setState(Task2.STATE_RUNNING);
        // The Module is looked up by task id only once and cached in result.
        if (runningTask.result == null) {
            runningTask.result = Module.find(t.taskId);
        }
        if (runningTask.result != null) {
            final Module uploader = (Module) runningTask.result;
            uploader.handle(new BosUploader.UploadListener() {
                @Override
                public void onSuccess() {
                    // 任务成功
                    if (runningTask != null && runningTask == t) {
                        runningTask.setState(Task2.STATE_SUCCESS);
                        String taskId = runningTask.taskId;
                        // runningTask must be cleared before removeTask, which throws when asked
                        // to remove the running task.
                        runningTask = null;
                        removeTask(taskId);
                    }

                    // 回调回去
                    if (countListener != null) {
                        countListener.onCountChanged(tasks.size());
                    }

                    if(callback != null) {
                        callback.onSuccess(uploader);
                        // complete fires once no QUEUE or PAUSE task remains, right after the last
                        // task's onSuccess or onError.
                        if(findNextTask() == null) {
                            callback.complete();
                        }
                    }
                    // 再次调度一次任务
                    scheduleNext();
                }

                @Override
                public void onDuplicate() {

                }

                @Override
                public void fail() {
                    // 任务失败
                    if (runningTask != null && runningTask == t) {
                        // A failed task is not removed; its FAIL state keeps findNextTask from
                        // picking it again.
                        runningTask.setState(Task2.STATE_FAIL);
                        runningTask = null;
                    }
                    // 回调回去
                    if (callback != null) {
                        callback.onError(uploader);
                        if(findNextTask() == null) {
                            callback.complete();
                        }
                    }

                    // 再次调度一次任务
                    scheduleNext();
                }
            });

            uploader.setListener(new Module.StateListener() {
                @Override
                public void onState(int state) {
                    if (progressListener != null) {
                        progressListener.onProgress(state, uploader);
                    }
                }
            });
        } else {
            // 未找到对应的Module，任务失败
            t.setState(Task2.STATE_FAIL);
            // With no Module for this id the task fails and scheduling moves on; this path never
            // calls the callback.
            runningTask = null;
            scheduleNext();
        }
    }

    private Task2 findTask(String taskId) {
        return tasksById.get(taskId);
    }

    private static final TaskManager2 instance= new TaskManager2();
    public static TaskManager2 getInstance() {
        return instance;
    }

    private void removeTask(String taskId) {
        Task2 t = findTask(taskId);
        if (t != null) {
            if (t.equals(runningTask)) {
                throw new RuntimeException("TaskService: remove a running task!");
            }
            tasks.remove(t);
            tasksById.remove(taskId);
        }
    }

    private void scheduleNext() {
        if (isRunning()) {
            return;
        }
        Task2 mt = findNextTask();
        // Only the first QUEUE or PAUSE task is considered; if its needsRun is 0, nothing starts,
        // even when later tasks could run.
        if (mt != null && mt.needsRun != 0) {
            startTask(mt);
        }
    }

    /**
     * Drops every task and forgets the running one without calling its Module; listeners and the
     * callback stay set.
     */
    public void clear() {
        tasks.clear();
        tasksById.clear();
        runningTask = null;
    }

    public Task2 findNextTask() {
        for (Task2 t : tasks) {
            if (t.state == Task2.STATE_QUEUE || t.state == Task2.STATE_PAUSE) {
                return t;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        // Counts tasks in every state, including FAIL tasks still in the list.
        return tasks.size() == 0;
    }

    public boolean isRunning() {
        return runningTask != null;
    }

    public void setProgressListener(ProgressListener l) {
        progressListener = l;
    }

    public static class Task2 {
        public static final int STATE_QUEUE = 1;
        public static final int STATE_RUNNING = 2;
        public static final int STATE_FAIL = 4;
        /**
         * The state codes are not contiguous; only QUEUE and PAUSE make a task eligible to run.
         */
        public static final int STATE_PAUSE = 6;
        public static final int STATE_SUCCESS = 7;

        public String taskId;

        /**
         * Must be nonzero for scheduleNext to start the task.
         */
        public int needsRun;
        public int state;

        public Object result;

        public Task2() {
            taskId = null;
            needsRun = 0;
            state = 0;
            result = null;
        }

        public void setState(int state) {
            this.state = state;
            notifyStateChanged();
        }

        private void notifyStateChanged() {
        }
    }

    public interface ProgressListener {
        void onProgress(int state, Module uploader);
    }

    public interface CountListener {
        void onCountChanged(int count);
    }

    public interface TaskCallback {
        void onError(Module uploader);

        void onSuccess(Module uploader);

        void complete();
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void reset() {
        // Before clearing, start is called on the running task's Module, which is looked up first
        // if not yet cached.
        if (runningTask != null) {
            if (runningTask.result == null) {
                runningTask.result = Module.find(runningTask.taskId);
            }
            if (runningTask.result != null) {
                ((Module) runningTask.result).start();
            }
        }

        tasks.clear();
        tasksById.clear();
        runningTask = null;

        // Unlike clear, reset also detaches all listeners and the callback.
        countListener = null;
        progressListener = null;
        callback = null;
    }

    /***
     * Add a task to taskService
     * @param task 任务
     */
    public void addTask(Task2 task) {
        enqueue(task);
    }
}
