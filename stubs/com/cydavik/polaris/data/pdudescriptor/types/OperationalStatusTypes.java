// Stand-in for the host's API: a PDU's operational status.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum OperationalStatusTypes { OK, NOAUTH, NOCONTACT, LOSTCOMM }
