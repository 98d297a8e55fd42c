/* Stand-in example of the RTE generator's output (stubs/example): Rte_Smc_Data_App.c */

volatile VAR(uint8, RTE_VAR) Rte_Smc_Rte_ComSendSignals_Bsw_C0_tail = 0U;

VAR(uint8, RTE_VAR) Rte_Smc_Rte_ComSendSignals_Bsw_C0[1] = {0U};
