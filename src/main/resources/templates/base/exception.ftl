<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>错误</title>
</head>
<body>
<h2>错误</h2>
<p>${exceptionInfo!"发生错误"}</p>
<p><a href="${rc.contextPath}/manager">返回登录页</a></p>
</body>
</html>
