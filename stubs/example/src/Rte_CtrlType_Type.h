/* Stand-in example of the RTE generator's output (stubs/example): Rte_CtrlType_Type.h */

#include "Rte_Type.h"
