package com.intellij.platform.split.connection.controlCenterTab

/** Marks a control-centre tab that shows the connection settings of one side. */
interface ConnectionConfigInternalWidgetCustomizationSingleSide
