/* Stand-in example of the RTE generator's output (stubs/example): Rte.h */
#ifndef RTE_H
#define RTE_H

#include "Std_Types.h"

#define RTE_E_OK 0U
#define RTE_E_TIMEOUT 129U
#define RTE_E_LIMIT 130U
#define RTE_E_NO_DATA 131U

#define RTE_PARTITION_UNINITIALIZED 0U
#define RTE_PARTITION_STARTING 1U
#define RTE_PARTITION_ACTIVE 2U
#define RTE_PARTITION_STOPPED 3U
#define RTE_PARTITION_TERMINATED 4U

#define SCHM_PARTITION_UNINITIALIZED 0U
#define SCHM_PARTITION_STARTING 1U
#define SCHM_PARTITION_ACTIVE 2U
#define SCHM_PARTITION_STOPPED 3U

#endif
