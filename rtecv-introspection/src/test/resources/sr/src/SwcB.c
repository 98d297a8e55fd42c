#include "Rte_SwcB.h"

void RunB(void)
{
  Pair_T v;
  (void)Rte_Read_SwcB_RpIn_D(&v);
  (void)Rte_Read_SwcB_RpCom_E(&v);
}
