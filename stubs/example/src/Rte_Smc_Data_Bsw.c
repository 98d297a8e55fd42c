/* Stand-in example of the RTE generator's output (stubs/example): Rte_Smc_Data_Bsw.c */

volatile VAR(uint8, RTE_VAR) Rte_Smc_Rte_ComSendSignals_Bsw_C0_head = 0U;
