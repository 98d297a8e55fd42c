/* Stand-in for the OS header: a task body is a function OS_TASK_<name>. */
#define TASK(name) void OS_TASK_##name(void)
