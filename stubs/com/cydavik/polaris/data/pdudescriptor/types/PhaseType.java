// Stand-in for the host's API: a PDU's phase type.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum PhaseType { UNKNOWN, SINGLE_PHASE, THREE_PHASE }
