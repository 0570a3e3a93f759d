// Stand-in for the host's API: the lines an inlet pole can be on.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum LineIdentifiers { L1, L2, L3 }
