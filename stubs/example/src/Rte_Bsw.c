/* Stand-in example of the RTE generator's output (stubs/example): Rte_Bsw.c */

#include "Rte_Intern_Bsw.h"
#include "Rte_Intern_App.h"
#include "Rte_Main_Bsw.h"

VAR(uint8, RTE_VAR) Rte_State_Bsw = RTE_PARTITION_UNINITIALIZED;

VAR(uint8, RTE_VAR) SchM_State_Bsw = SCHM_PARTITION_UNINITIALIZED;

FUNC(void, RTE_CODE) Rte_COMCbk_ComSig_Temp_Rx (void)
{
  uint8 Rte_InternalBuffer;

  Rte_ComHookRx_ComSig_Temp_Rx();
  if (Rte_State_Bsw == RTE_PARTITION_ACTIVE)
  {
    if (Com_ReceiveSignal(ComConf_ComSignal_ComSig_Temp_Rx, &Rte_InternalBuffer) == E_OK)
    {
      Rte_ComHook_ComSig_Temp_Rx_SigRx(&Rte_InternalBuffer);

      Rte_Smc_Rte_Disp_RpTemp_Temp = Rte_InternalBuffer;

    }
  }

} /* FUNC(void, RTE_CODE) Rte_COMCbk_ComSig_Temp_Rx () */

TASK(Bsw_Task_10ms)
{
  /* scenario BSW, Task priority: 20 */
  boolean Rte_ShutdownFlag = FALSE;
  EventMaskType Rte_CurrentEvent;

  Rte_Task_Dispatch(Bsw_Task_10ms);
  while(!Rte_ShutdownFlag)
  {
    (void)Rte_WaitGetClearEvent_Bsw(Rte_OSShutdownEvent | Rte_OSSendComSignalEvent_Bsw ,
    &Rte_CurrentEvent, Bsw_Task_10ms);

    if ((Rte_CurrentEvent & Rte_OSShutdownEvent) != 0U)
    {
      /* shutdown notification arrived */
      Rte_ShutdownFlag = TRUE;
    }
    else
    {
      if ((Rte_CurrentEvent & Rte_OSSendComSignalEvent_Bsw) != 0U)
      {
        Std_ReturnType Rte_SignalId_IP_Status = RTE_E_OK;

        /* Core 0 */
        do
        {
          uint8 Rte_SignalId;

          uint8 Rte_Local_Rte_Smc_Rte_ComSendSignals_Bsw_C0_tail = Rte_Smc_Rte_ComSendSignals_Bsw_C0_tail;

          if (Rte_Smc_Rte_ComSendSignals_Bsw_C0_head == Rte_Local_Rte_Smc_Rte_ComSendSignals_Bsw_C0_tail)
          {
            Rte_SignalId_IP_Status = RTE_E_NO_DATA;
          }
          else
          {
            uint8 Rte_Local_Rte_Smc_Rte_ComSendSignals_Bsw_C0_headIdx = Rte_Smc_Rte_ComSendSignals_Bsw_C0_head % 1U;

            Atomics_ThreadFence();
            Rte_SignalId = Rte_Smc_Rte_ComSendSignals_Bsw_C0[Rte_Local_Rte_Smc_Rte_ComSendSignals_Bsw_C0_headIdx];
            Atomics_ThreadFence();
            Rte_Smc_Rte_ComSendSignals_Bsw_C0_head = ((Rte_Smc_Rte_ComSendSignals_Bsw_C0_head + 1U) % 2U);
          }

          if (Rte_SignalId_IP_Status != RTE_E_NO_DATA)
          {
            switch (Rte_SignalId)
            {
              case Rte_ComSignal_Rte_Ctrl_PpCom_Speed_Bsw:
              {
                Speed_T Rte_InternalBuffer;
                Std_ReturnType Rte_Data_IP_Status = RTE_E_OK;

                Rte_InternalBuffer = Rte_Smc_Rte_Ctrl_PpCom_Speed;

                if (Rte_Data_IP_Status != RTE_E_NO_DATA)
                {
                  Rte_ComHook_ComSig_Speed_Tx_SigTx(&Rte_InternalBuffer);
                  (void)Com_SendSignal(ComConf_ComSignal_ComSig_Speed_Tx, &Rte_InternalBuffer);
                }
                break;
              }

              default:
              {
                /* do nothing */
                break;
              }
            }
          }
        } while(Rte_SignalId_IP_Status != RTE_E_NO_DATA);
      }

    }
  }
  Rte_Task_EndHook(Bsw_Task_10ms);
  Rte_Task_Terminate(Bsw_Task_10ms);
  (void)TerminateTask();

} /* TASK(Bsw_Task_10ms) */

FUNC(void, RTE_CODE) SchM_Enter_IoHwAb_IoLock (void)
{
  SuspendAllInterrupts();
} /* FUNC(void, RTE_CODE) SchM_Enter_IoHwAb_IoLock () */

FUNC(void, RTE_CODE) SchM_Exit_IoHwAb_IoLock (void)
{
  ResumeAllInterrupts();
} /* FUNC(void, RTE_CODE) SchM_Exit_IoHwAb_IoLock () */

FUNC(Std_ReturnType, RTE_CODE) Rte_Start_Bsw (void)
{
  Std_ReturnType Rte_Status = RTE_E_OK;

  if (Rte_State_Bsw == RTE_PARTITION_UNINITIALIZED)
  {
    Rte_State_Bsw = RTE_PARTITION_STARTING;

    Rte_Task_Activate(Bsw_Task_10ms);
    if (ActivateTask(Bsw_Task_10ms) != E_OK)
    {
      Rte_Status = RTE_E_LIMIT;
    }

    if (Rte_Status == RTE_E_OK)
    {
      Rte_State_Bsw = RTE_PARTITION_ACTIVE;
      Rte_Smc_Rte_State_Bsw = RTE_PARTITION_ACTIVE;
    }
  }
  else
  {
    Rte_Status = RTE_E_LIMIT;
  }
  return Rte_Status;
} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Start_Bsw () */

FUNC(Std_ReturnType, RTE_CODE) Rte_Stop_Bsw (void)
{
  Std_ReturnType Rte_Status = RTE_E_OK;

  if (Rte_State_Bsw == RTE_PARTITION_ACTIVE)
  {

    Rte_Task_SetEvent(Bsw_Task_10ms, Rte_OSShutdownEvent);
    if (SetEvent(Bsw_Task_10ms, Rte_OSShutdownEvent) != E_OK)
    {
      Rte_Status = RTE_E_LIMIT;
    }

    if (Rte_Status == RTE_E_OK)
    {
      Rte_State_Bsw = RTE_PARTITION_STOPPED;
      Rte_Smc_Rte_State_Bsw = RTE_PARTITION_STOPPED;
    }
  }
  else
  {
    Rte_Status = RTE_E_LIMIT;
  }
  return Rte_Status;
} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Stop_Bsw () */

FUNC(void, RTE_CODE) Rte_PartitionTerminated_Bsw (void)
{
  Rte_State_Bsw = RTE_PARTITION_TERMINATED;
  Rte_Smc_Rte_State_Bsw = RTE_PARTITION_TERMINATED;
} /* FUNC(void, RTE_CODE) Rte_PartitionTerminated_Bsw () */

FUNC(void, RTE_CODE) SchM_Init_Bsw (void)
{
  if ((SchM_State_Bsw == SCHM_PARTITION_UNINITIALIZED) || (SchM_State_Bsw == SCHM_PARTITION_STOPPED))
  {
    SchM_State_Bsw = SCHM_PARTITION_STARTING;
    Rte_Smc_SchM_State_Bsw = SCHM_PARTITION_STARTING;
    (void)Rte_StartScheduleTable_SchM_DefaultScheduleTable_Bsw();
    SchM_State_Bsw = SCHM_PARTITION_ACTIVE;
    Rte_Smc_SchM_State_Bsw = SCHM_PARTITION_ACTIVE;
  }
} /* FUNC(void, RTE_CODE) SchM_Init_Bsw () */

FUNC(void, RTE_CODE) SchM_Deinit_Bsw (void)
{
  if (SchM_State_Bsw == SCHM_PARTITION_ACTIVE)
  {
    (void)StopScheduleTable(SchM_DefaultScheduleTable_Bsw);

    SchM_State_Bsw = SCHM_PARTITION_STOPPED;
    Rte_Smc_SchM_State_Bsw = SCHM_PARTITION_STOPPED;
  }
} /* FUNC(void, RTE_CODE) SchM_Deinit_Bsw () */
