#include "Rte_Type.h"
