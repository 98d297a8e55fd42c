/*
 * Models a task as a function whose only task context is itself, running on a single core.
 * Priority, schedule and core stay unset until setTaskInfo fills them from the scheduling model.
 */
package com.welnovik.rtecv.datamodel.introspection.artifacts;

import com.welnovik.rtecv.util.files.FileUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class Task extends Function {
  private int coreId;
  private long priority;
  private String schedule;
  /**
   * Stays true until setTaskInfo is called, so a task that never gets scheduling data reports
   * itself as unknown.
   */
  private boolean unknownTask = true;

  public Task(String name) {
    super(name);
  }

  @Override
  public boolean isPreemptive() {
    // Any schedule other than exactly FULL, including null before setTaskInfo, counts as
    // non-preemptive.
    return "FULL".equals(schedule);
  }

  public long getPriority() {
    return priority;
  }

  public int getCoreId() {
    return coreId;
  }

  public void setTaskInfo(long priority, String schedule, int coreId) {
    unknownTask = false;
    this.priority = priority;
    this.schedule = schedule;
    this.coreId = coreId;
  }

  @Override
  public boolean isUnknownTask() {
    return unknownTask;
  }

  @Override
  protected Set<Task> getTaskContexts(Set<Function> visited) {
    return new LinkedHashSet<>(Arrays.asList(this));
  }

  @Override
  public Set<Integer> getCoreAccess() {
    return new LinkedHashSet<>(Arrays.asList(getCoreId()));
  }

  @Override
  public boolean isRteTaskContext() {
    return FileUtils.isRteFile(getFileName());
  }

  @Override
  protected boolean isIsrContext(Set<Function> visited) {
    return false;
  }
}
