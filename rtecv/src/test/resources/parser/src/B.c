#include "Rte_X.h"

void B(int *data)
{
  Rte_Read_P_D(data);
}
