/* Stand-in for the application code of component type DispType (stubs/example, not RTE generator output): runnable Main calls the explicit RTE API that the model gives it. */

#include "Rte_DispType.h"

FUNC(void, DispType_CODE) DispType_Main (void)
{
  Speed_T speed;
  Speed_T temp;

  (void)Rte_Read_RpSpeed_Speed(&speed);
  (void)Rte_Read_RpTemp_Temp(&temp);
}
