/* Stand-in example of the RTE generator's output (stubs/example): Rte_App.c */

#include "Rte_Intern_App.h"
#include "Rte_Intern_Bsw.h"
#include "Rte_Main_App.h"
#include "Rte_CtrlType.h"
#include "Rte_DispType.h"

VAR(uint8, RTE_VAR) Rte_State_App = RTE_PARTITION_UNINITIALIZED;

VAR(Speed_T, RTE_VAR) Rte_ReceiveBuffer_5A3C0E21_value = 0U;

VAR(Rte_DE_Speed_T, RTE_VAR) Rte_DataHandleBuffer_7B1D4F60 = {0U};

VAR(Speed_T, RTE_VAR) Rte_Irv_Ctrl_Counter = 0U;

STATIC VAR(uint8, RTE_VAR) Rte_ExecutionCounter_App_Task_10ms = 0U;

TASK(App_Task_10ms)
{
  /* scenario A2, Task priority: 10 */
  Rte_Task_Dispatch(App_Task_10ms);

  /* RunnableEntity Main */

  Rte_Runnable_CtrlType_Main_Start();
  CtrlType_Main();
  Rte_Runnable_CtrlType_Main_Return();

  /* RunnableEntity Main */

  Rte_Runnable_DispType_Main_Start();
  DispType_Main();
  Rte_Runnable_DispType_Main_Return();

  if (Rte_ExecutionCounter_App_Task_10ms == 0U)
  {
    /* RunnableEntity Slow */

    Rte_Runnable_CtrlType_Slow_Start();
    CtrlType_Slow();
    Rte_Runnable_CtrlType_Slow_Return();

  }

  Rte_ExecutionCounter_App_Task_10ms = ((Rte_ExecutionCounter_App_Task_10ms + 1U) % 2U);
  Rte_Task_EndHook(App_Task_10ms);
  Rte_Task_Terminate(App_Task_10ms);
  (void)TerminateTask();

} /* TASK(App_Task_10ms) */

FUNC(Std_ReturnType, RTE_CODE) Rte_Write_CtrlType_PpSpeed_Speed
(
Speed_T data
)
{
  Std_ReturnType Rte_Status = RTE_E_OK;

  Rte_WriteHook_CtrlType_PpSpeed_Speed_Start(data);
  if (Rte_State_App == RTE_PARTITION_ACTIVE)
  {

    Rte_ReceiveBuffer_5A3C0E21_value = data;

  }

  Rte_WriteHook_CtrlType_PpSpeed_Speed_Return(data);
  return Rte_Status;
} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Write_CtrlType_PpSpeed_Speed () */

FUNC(Std_ReturnType, RTE_CODE) Rte_Write_CtrlType_PpCom_Speed
(
Speed_T data
)
{
  Std_ReturnType Rte_Status = RTE_E_OK;

  Rte_WriteHook_CtrlType_PpCom_Speed_Start(data);
  if (Rte_State_App == RTE_PARTITION_ACTIVE)
  {
    Rte_Status = RTE_E_OK;

    Rte_Smc_Rte_Ctrl_PpCom_Speed = data;

    {

      uint8 Rte_Local_Rte_Smc_Rte_ComSendSignals_Bsw_C0_head = Rte_Smc_Rte_ComSendSignals_Bsw_C0_head;

      if (Rte_Smc_Rte_ComSendSignals_Bsw_C0_tail == ((Rte_Local_Rte_Smc_Rte_ComSendSignals_Bsw_C0_head + 1U) % 2U) )
      {
      }
      else
      {
        uint8 Rte_Local_Rte_Smc_Rte_ComSendSignals_Bsw_C0_tailIdx = Rte_Smc_Rte_ComSendSignals_Bsw_C0_tail % 1U;

        Atomics_ThreadFence();
        Rte_Smc_Rte_ComSendSignals_Bsw_C0[Rte_Local_Rte_Smc_Rte_ComSendSignals_Bsw_C0_tailIdx] = Rte_ComSignal_Rte_Ctrl_PpCom_Speed_Bsw;
        Atomics_ThreadFence();
        Rte_Smc_Rte_ComSendSignals_Bsw_C0_tail = ((Rte_Smc_Rte_ComSendSignals_Bsw_C0_tail + 1U) % 2U);
      }

      (void)SetEvent(Bsw_Task_10ms, Rte_OSSendComSignalEvent_Bsw);

    }
  }

  Rte_WriteHook_CtrlType_PpCom_Speed_Return(data);
  return Rte_Status;
} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Write_CtrlType_PpCom_Speed () */

CONST(Rte_CDS_CtrlType, RTE_CONST) Rte_Instance_CtrlType =
{
  &Rte_DataHandleBuffer_7B1D4F60
};

CONSTP2CONST(Rte_CDS_CtrlType, RTE_CONST, RTE_CONST) Rte_Inst_CtrlType = &Rte_Instance_CtrlType;

FUNC(Std_ReturnType, RTE_CODE) Rte_Read_DispType_RpSpeed_Speed
(
P2VAR(Speed_T, AUTOMATIC, RTE_APPL_DATA) data
)
{
  Std_ReturnType Rte_Status = RTE_E_OK;

  Rte_ReadHook_DispType_RpSpeed_Speed_Start(data);

  *data = Rte_ReceiveBuffer_5A3C0E21_value;

  Rte_ReadHook_DispType_RpSpeed_Speed_Return(data);
  return Rte_Status;
} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Read_DispType_RpSpeed_Speed () */

FUNC(Std_ReturnType, RTE_CODE) Rte_Read_DispType_RpTemp_Temp
(
P2VAR(Speed_T, AUTOMATIC, RTE_APPL_DATA) data
)
{
  Std_ReturnType Rte_Status = RTE_E_OK;

  Rte_ReadHook_DispType_RpTemp_Temp_Start(data);

  *data = Rte_Smc_Rte_Disp_RpTemp_Temp;

  Rte_ReadHook_DispType_RpTemp_Temp_Return(data);
  return Rte_Status;
} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Read_DispType_RpTemp_Temp () */

CONST(Rte_CDS_DispType, RTE_CONST) Rte_Instance_DispType =
{
  &Rte_DataHandleBuffer_7B1D4F60
};

CONSTP2CONST(Rte_CDS_DispType, RTE_CONST, RTE_CONST) Rte_Inst_DispType = &Rte_Instance_DispType;

FUNC(void, RTE_CODE) Rte_Enter_CtrlType_CtrlLock (void)
{
  Rte_EnterHook_CtrlType_CtrlLock_Start();

  (void)0;

  Rte_EnterHook_CtrlType_CtrlLock_Return();
} /* FUNC(void, RTE_CODE) Rte_Enter_CtrlType_CtrlLock () */

FUNC(void, RTE_CODE) Rte_Exit_CtrlType_CtrlLock (void)
{
  Rte_ExitHook_CtrlType_CtrlLock_Start();

  (void)0;

  Rte_ExitHook_CtrlType_CtrlLock_Return();
} /* FUNC(void, RTE_CODE) Rte_Exit_CtrlType_CtrlLock () */

FUNC(Std_ReturnType, RTE_CODE) Rte_Call_CtrlType_RpLimit_GetLimit (P2VAR(Speed_T, AUTOMATIC, RTE_APPL_DATA) Limit)
{
  Std_ReturnType Rte_Status = RTE_E_OK;

  Rte_CallHook_CtrlType_RpLimit_GetLimit_Start(Limit);

  if (Rte_State_App == RTE_PARTITION_ACTIVE)
  {
    /* RunnableEntity GetLimit */

    Rte_Runnable_DispType_GetLimit_Start();

    Rte_Status = DispType_GetLimit(Limit);

    Rte_Runnable_DispType_GetLimit_Return();

  }
  else
  {
    Rte_Status = RTE_E_TIMEOUT;
  }

  Rte_CallHook_CtrlType_RpLimit_GetLimit_Return(Limit);

  return Rte_Status;
} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Call_CtrlType_RpLimit_GetLimit () */

FUNC(Std_ReturnType, RTE_CODE) Rte_Start_App (void)
{
  Std_ReturnType Rte_Status = RTE_E_OK;

  if (Rte_State_App == RTE_PARTITION_UNINITIALIZED)
  {
    Rte_State_App = RTE_PARTITION_STARTING;
    Rte_Common_Init_App();

    if (Rte_StartScheduleTable_Rte_DefaultScheduleTable_App() != E_OK)
    {
      Rte_Status = RTE_E_LIMIT;
    }

    if (Rte_Status == RTE_E_OK)
    {
      Rte_State_App = RTE_PARTITION_ACTIVE;
      Rte_Smc_Rte_State_App = RTE_PARTITION_ACTIVE;
    }
  }
  else
  {
    Rte_Status = RTE_E_LIMIT;
  }
  return Rte_Status;
} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Start_App () */

FUNC(Std_ReturnType, RTE_CODE) Rte_Stop_App (void)
{
  Std_ReturnType Rte_Status = RTE_E_OK;

  if (Rte_State_App == RTE_PARTITION_ACTIVE)
  {
    if (StopScheduleTable(Rte_DefaultScheduleTable_App) != E_OK)
    {
      Rte_Status = RTE_E_LIMIT;
    }

    if (Rte_Status == RTE_E_OK)
    {
      Rte_State_App = RTE_PARTITION_STOPPED;
      Rte_Smc_Rte_State_App = RTE_PARTITION_STOPPED;
    }
  }
  else
  {
    Rte_Status = RTE_E_LIMIT;
  }
  return Rte_Status;
} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Stop_App () */

FUNC(void, RTE_CODE) Rte_PartitionTerminated_App (void)
{
  Rte_State_App = RTE_PARTITION_TERMINATED;
  Rte_Smc_Rte_State_App = RTE_PARTITION_TERMINATED;
} /* FUNC(void, RTE_CODE) Rte_PartitionTerminated_App () */

FUNC(Speed_T, RTE_CODE) Rte_IrvRead_CtrlType_Slow_Counter (void)
{
  Speed_T Rte_InternalBuffer;

  Rte_IrvReadHook_CtrlType_Slow_Counter_Start();
  Rte_InternalBuffer = Rte_Irv_Ctrl_Counter;

  Rte_IrvReadHook_CtrlType_Slow_Counter_Return();
  return Rte_InternalBuffer;
}

FUNC(void, RTE_CODE) Rte_IrvWrite_CtrlType_Main_Counter (Speed_T data)
{
  Rte_IrvWriteHook_CtrlType_Main_Counter_Start(data);
  Rte_Irv_Ctrl_Counter = data;

  Rte_IrvWriteHook_CtrlType_Main_Counter_Return(data);

}
