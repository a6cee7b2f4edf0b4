// Stand-in for the generated protocol model of a backend component that the client shows as it is (by LUX), known
// to both sides by its id.
package com.jetbrains.ide.model.uiautomation

class BeDirectTransferComponent(val componentId: Int) : BeControl()
