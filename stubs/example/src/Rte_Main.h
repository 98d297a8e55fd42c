/* Stand-in example of the RTE generator's output (stubs/example): Rte_Main.h */

extern FUNC(void, RTE_CODE) Rte_PartitionTerminated_App (void);

extern FUNC(void, RTE_CODE) Rte_PartitionTerminated_Bsw (void);
