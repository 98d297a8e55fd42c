/* Stand-in example of the RTE generator's output (stubs/example): Rte_Intern_Bsw.h */

DeclareTask(Bsw_Task_10ms);
