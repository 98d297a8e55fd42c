/* Stand-in example of the RTE generator's output (stubs/example): Rte_Main_Bsw.h */

extern FUNC(Std_ReturnType, RTE_CODE) Rte_Start_Bsw (void);

extern FUNC(Std_ReturnType, RTE_CODE) Rte_Stop_Bsw (void);

extern FUNC(void, RTE_CODE) SchM_Init_Bsw (void);

extern FUNC(void, RTE_CODE) SchM_Deinit_Bsw (void);
