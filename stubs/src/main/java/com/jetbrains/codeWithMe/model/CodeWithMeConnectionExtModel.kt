// Stand-in for the generated protocol model a client's connection extends the session with.
package com.jetbrains.codeWithMe.model

class CodeWithMeConnectionExtModel
