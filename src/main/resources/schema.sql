create table if not exists VM_TEMPLATE (TEMPLATE_TAG varchar(100), TEMPLATE_TYPE varchar(20));
create table if not exists VM_TEMPLATE_VERSION (TEMPLATE_VERSION_ID bigint, TEMPLATE_TAG varchar(100),
  CONTENT varchar(4000), VALID_DATE timestamp, EXPIRE_DATE timestamp);
create table if not exists VM_EXCEPTION_CODE (OBJECT_TYPE_ID varchar(100), TEMPLATE_TAG varchar(100),
  TASK_TAG varchar(100), EXCEPTION_CODE varchar(100), EXCEPTION_NAME varchar(200));
