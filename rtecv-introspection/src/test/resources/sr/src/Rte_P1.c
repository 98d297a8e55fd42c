#include "Rte_SwcA.h"
#include "Rte_SwcB.h"
#include "Os.h"
extern void Rte_IntLock(void);
extern void Rte_IntUnlock(void);
extern void Com_ReceiveSignal(uint8 id, Pair_T *value);

Pair_T Rte_ReceiveBuffer_0001A2B3_value;
Pair_T Rte_ReceiveBuffer_0002C4D5_value;

Std_ReturnType Rte_Write_SwcA_PpOut_D(const Pair_T *data)
{
  Rte_IntLock();
  Rte_ReceiveBuffer_0001A2B3_value = *data;
  Rte_IntUnlock();
  return 0;
}

Std_ReturnType Rte_Read_SwcB_RpIn_D(Pair_T *data)
{
  Rte_IntLock();
  *data = Rte_ReceiveBuffer_0001A2B3_value;
  Rte_IntUnlock();
  return 0;
}

Std_ReturnType Rte_Read_SwcB_RpCom_E(Pair_T *data)
{
  Rte_IntLock();
  *data = Rte_ReceiveBuffer_0002C4D5_value;
  Rte_IntUnlock();
  return 0;
}

void Rte_COMCbk_SigE(void)
{
  Pair_T tmp;
  Com_ReceiveSignal(1, &tmp);
  Rte_IntLock();
  Rte_ReceiveBuffer_0002C4D5_value = tmp;
  Rte_IntUnlock();
}

TASK(T1)
{
  RunB();
}

TASK(T2)
{
  RunA();
}
