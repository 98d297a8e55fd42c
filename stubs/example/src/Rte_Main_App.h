/* Stand-in example of the RTE generator's output (stubs/example): Rte_Main_App.h */

extern FUNC(Std_ReturnType, RTE_CODE) Rte_Start_App (void);

extern FUNC(Std_ReturnType, RTE_CODE) Rte_Stop_App (void);
