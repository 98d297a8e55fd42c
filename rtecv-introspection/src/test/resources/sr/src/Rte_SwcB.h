#include "Rte_SwcB_Type.h"
extern Pair_T Rte_ReceiveBuffer_0001A2B3_value;
extern Std_ReturnType Rte_Read_SwcB_RpIn_D(Pair_T *data);
extern Std_ReturnType Rte_Read_SwcB_RpCom_E(Pair_T *data);
extern void RunB(void);
#define Rte_Read_RpIn_D(data) (*(data) = Rte_ReceiveBuffer_0001A2B3_value, 0)
