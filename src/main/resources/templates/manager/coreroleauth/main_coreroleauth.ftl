<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>用户与权限</title>
<style>.box { display: inline-block; vertical-align: top; margin-right: 24px; } .sel { background: #def; }</style>
</head>
<body>
<h2>用户与权限</h2>
<p>单位 <select id="org" onchange="loadRoles()"></select>
	部门 <select id="dept"></select></p>
<div class="box">
	<h3>角色</h3>
	<table id="roles" border="1"></table>
	<p>编码 <input id="rolecode" size="8"> 名称 <input id="rolename" size="10"> 说明 <input id="roledec" size="12">
		<button onclick="addRole()">新建角色</button> <button onclick="modifyRole()">修改所选角色</button></p>
	<p>本单位未使用的角色 <select id="unuse"></select> <button onclick="useRole()">使用</button></p>
</div>
<div class="box">
	<h3>角色的用户</h3>
	<table id="users" border="1"></table>
	<h3>加入角色</h3>
	<p>查找 <input id="keyvalue"> <button onclick="loadAllUsers()">查询</button></p>
	<table id="allusers" border="1"></table>
	<button onclick="addUsers()">把勾选的用户加入所选角色</button>
</div>
<div class="box">
	<h3>角色的权限</h3>
	<div id="auth"></div>
	<button onclick="saveAuth()">保存权限</button>
</div>
<p id="msg"></p>
<script>
var base = '${rc.contextPath}/manager/coreroleauth/', role = null, authList = [];
function $(id) { return document.getElementById(id); }
function api(method, url, body, form) {
	var opt = {method: method, headers: {}};
	if (form) { opt.body = new URLSearchParams(form); }
	else if (body !== undefined) { opt.headers['Content-Type'] = 'application/json'; opt.body = JSON.stringify(body); }
	return fetch(base + url, opt).then(function (r) { return r.json(); }).then(function (ret) {
		$('msg').textContent = ret.state === 'OK' ? '' : '错误：' + ret.msg;
		return ret;
	});
}
function esc(s) { return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function orgid() { return $('org').value; }
function loadOrgs() {
	api('GET', 'queryOrgddata').then(function (ret) {
		$('org').innerHTML = ret.obj.map(function (o) { return '<option value="' + o.RWID + '">' + esc(o.OBJNAME) + '</option>'; }).join('');
		loadRoles();
	});
}
function loadRoles() {
	role = null;
	api('GET', 'queryDept?orgid=' + orgid()).then(function (ret) {
		$('dept').innerHTML = '<option value=""></option>' + ret.obj.map(function (d) { return '<option value="' + d.RWID + '">' + esc(d.OBJNAME) + '</option>'; }).join('');
	});
	api('GET', 'queryRole?ORGID=' + orgid()).then(function (ret) {
		$('roles').innerHTML = ret.obj.map(function (r, i) {
			return '<tr id="role' + i + '"><td><a href="#" onclick="selectRole(' + i + ');return false">' + esc(r.ROLECODE) + ' ' + esc(r.ROLENAME) + '</a></td><td>' + esc(r.ROLEDEC)
				+ '</td><td><button onclick="delRole(\'' + r.RWID + '\')">删除</button></td></tr>';
		}).join('');
		$('roles').data = ret.obj;
	});
	api('GET', 'queryUnuseRole?ORGID=' + orgid()).then(function (ret) {
		$('unuse').innerHTML = ret.obj.map(function (r) { return '<option value="' + r.RWID + '">' + esc(r.ROLENAME) + '</option>'; }).join('');
	});
	loadAllUsers();
}
function selectRole(i) {
	role = $('roles').data[i];
	Array.prototype.forEach.call($('roles').rows, function (tr) { tr.className = tr.id === 'role' + i ? 'sel' : ''; });
	$('rolecode').value = role.ROLECODE || ''; $('rolename').value = role.ROLENAME || ''; $('roledec').value = role.ROLEDEC || '';
	loadUsers(); loadAuth();
}
function addRole() {
	api('POST', 'addRole', {ROLECODE: $('rolecode').value, ROLENAME: $('rolename').value, ROLEDEC: $('roledec').value, ORGID: orgid()}).then(loadRoles);
}
function modifyRole() {
	if (role) api('POST', 'modifyRole', {RWID: role.RWID, ROLECODE: $('rolecode').value, ROLENAME: $('rolename').value, ROLEDEC: $('roledec').value}).then(loadRoles);
}
function useRole() { api('POST', 'modifyRoleMx', {RWID: $('unuse').value, ORGID: orgid()}).then(loadRoles); }
function delRole(id) { if (confirm('删除角色？')) api('POST', 'delRole', {RWID: id}).then(function (ret) { if (ret.state === 'OK') loadRoles(); }); }
function userRows(list, check) {
	return list.map(function (u, i) {
		return '<tr><td>' + (check ? '<input type="checkbox" value="' + i + '">' : '') + esc(u.ZHANGHM) + '</td><td>' + esc(u.YONGHMC) + '</td><td>' + esc(u.DEPTNAME) + '</td><td>' + esc(u.ROLENAME) + '</td>'
			+ (check ? '' : '<td><button onclick="removeAuth(' + i + ')">移出角色</button> <button onclick="delUser(' + i + ')">删除用户</button></td>') + '</tr>';
	}).join('');
}
function loadUsers() {
	api('POST', 'queryUser', undefined, {roleid: role.RWID, orgid: orgid(), limit: 1000}).then(function (ret) {
		$('users').innerHTML = userRows(ret.obj, false); $('users').data = ret.obj;
	});
}
function loadAllUsers() {
	api('POST', 'queryUser', undefined, {orgid: orgid(), keyvalue: $('keyvalue').value, limit: 1000}).then(function (ret) {
		$('allusers').innerHTML = userRows(ret.obj, true); $('allusers').data = ret.obj;
	});
}
function addUsers() {
	if (!role) { $('msg').textContent = '请先选择角色'; return; }
	var users = Array.prototype.map.call($('allusers').querySelectorAll('input:checked'), function (c) { return $('allusers').data[c.value]; });
	if (!users.length) return;
	var join = function (k) { return users.map(function (u) { return u[k] || ' '; }).join(';'); };
	api('POST', 'addUser', undefined, {USERIDS: join('USERID'), ROLEIDS: join('ROLEID'), ROLENAMES: join('ROLENAME'),
		DEPTIDS: users.map(function (u) { return $('dept').value || u.DEPTID || ' '; }).join(';'),
		ROLEID: role.RWID, ROLENAME: role.ROLENAME, ORGID: orgid()}).then(function () { loadUsers(); loadAllUsers(); });
}
function removeAuth(i) {
	var u = $('users').data[i];
	api('POST', 'removeauth', {USERID: u.USERID, ROLEID: role.RWID, DEPTID: u.DEPTID, ORGID: orgid()}).then(loadUsers);
}
function delUser(i) {
	if (confirm('删除该用户？')) api('DELETE', 'delUser', [{USERID: $('users').data[i].USERID}]).then(function () { loadUsers(); loadAllUsers(); });
}
function loadAuth() {
	api('GET', 'queryAuth?ROLEID=' + role.RWID).then(function (ret) {
		authList = ret.obj || [];
		$('auth').innerHTML = authList.map(function (a, i) {
			return '<div><label><input type="checkbox" id="auth' + i + '"' + (a.AUTH_VALUE === '1' ? ' checked' : '') + '> ' + esc(a.OBJNAME) + '</label></div>';
		}).join('');
	});
}
function saveAuth() {
	if (!role) return;
	api('POST', 'addAuth', authList.map(function (a, i) {
		return {ROLEID: role.RWID, RESRWID: a.RESRWID, AUTH_VALUE: $('auth' + i).checked ? '1' : '0'};
	})).then(loadAuth);
}
loadOrgs();
</script>
</body>
</html>
