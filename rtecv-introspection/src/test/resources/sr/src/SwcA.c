#include "Rte_SwcA.h"

void RunA(void)
{
  Pair_T v;
  v.a = 1;
  (void)Rte_Write_SwcA_PpOut_D(&v);
}
