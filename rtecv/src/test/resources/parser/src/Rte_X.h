extern int Rte_Buf;
#define Rte_Read_P_D(data) (*(data) = Rte_Buf)
