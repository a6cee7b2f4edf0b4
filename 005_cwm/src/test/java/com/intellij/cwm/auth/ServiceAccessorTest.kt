/*
 * Checks that ServiceAccessor.getProjectService gives the ProjectSessionService registered on the
 * given project, gives that same instance on a repeated call, and gives a different instance for
 * another project.
 */
package com.intellij.cwm.auth

import com.intellij.openapi.project.Project
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class ServiceAccessorTest {
  @Test
  fun `the accessor gives the project's own registered session service`() {
    val first = Project(null, "first")
    val second = Project(null, "second")
    val service = ServiceAccessor.getProjectService(first)
    assertSame(first.getService(ProjectSessionService::class.java), service)
    assertSame(service, ServiceAccessor.getProjectService(first))
    assertNotSame(service, ServiceAccessor.getProjectService(second))
  }
}
