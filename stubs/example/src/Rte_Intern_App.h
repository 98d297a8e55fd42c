/* Stand-in example of the RTE generator's output (stubs/example): Rte_Intern_App.h */

DeclareTask(App_Task_10ms);

#define Rte_StartScheduleTable_Rte_DefaultScheduleTable_App() StartScheduleTableRel(Rte_DefaultScheduleTable_App, 1U)
