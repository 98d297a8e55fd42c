#include "Rte_X.h"
#include "Os.h"

int Rte_Buf;

#if EXTRA == 2
void Rte_Extra(void)
{
  Rte_Buf = 2;
}
#endif

TASK(T1)
{
  Rte_Buf = 1;
}
