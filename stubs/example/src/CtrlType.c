/* Stand-in for the application code of component type CtrlType (stubs/example, not RTE generator output): runnable Main calls the explicit RTE API that the model gives it. */

#include "Rte_CtrlType.h"

FUNC(void, CtrlType_CODE) CtrlType_Main (void)
{
  Speed_T limit = 0U;

  (void)Rte_Call_RpLimit_GetLimit(&limit);
  (void)Rte_Write_PpSpeed_Speed(limit);
  (void)Rte_Write_PpCom_Speed(limit);
}
