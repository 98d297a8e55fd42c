/* Stand-in for the AUTOSAR Com.h that a real build has (stubs/example): the two signals of the example. */
#ifndef COM_H
#define COM_H

#include "Std_Types.h"

typedef uint8 Com_SignalIdType;

#define ComConf_ComSignal_ComSig_Speed_Tx 0U
#define ComConf_ComSignal_ComSig_Temp_Rx 1U

extern uint8 Com_SendSignal(Com_SignalIdType id, const void *data);
extern uint8 Com_ReceiveSignal(Com_SignalIdType id, void *data);

#endif
