#include "Rte_SwcA_Type.h"
extern Std_ReturnType Rte_Write_SwcA_PpOut_D(const Pair_T *data);
extern void RunA(void);
