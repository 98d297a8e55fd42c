/* Stand-in for the OS header that a real build has (stubs/example): a task body is a function OS_TASK_<name>. */
#ifndef OS_H
#define OS_H

#include "Std_Types.h"

typedef uint8 TaskType;
typedef uint32 EventMaskType;
typedef uint8 ScheduleTableType;
typedef uint32 TickType;
typedef uint8 StatusType;

#define Rte_DefaultScheduleTable_App 0U
#define SchM_DefaultScheduleTable_Bsw 1U

#define TASK(name) void OS_TASK_##name(void)
#define DeclareTask(name) extern const TaskType name

extern StatusType ActivateTask(TaskType task);
extern StatusType TerminateTask(void);
extern StatusType SetEvent(TaskType task, EventMaskType mask);
extern StatusType StartScheduleTableRel(ScheduleTableType table, TickType offset);
extern StatusType StopScheduleTable(ScheduleTableType table);
extern void SuspendAllInterrupts(void);
extern void ResumeAllInterrupts(void);

#endif
