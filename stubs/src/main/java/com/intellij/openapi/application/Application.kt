// Stand-in for the host's application: the container of application services.
package com.intellij.openapi.application

import com.intellij.openapi.components.ComponentManager

open class Application : ComponentManager("com.intellij.applicationService")
