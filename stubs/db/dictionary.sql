-- Data-dictionary stand-in for PostgreSQL 15: the views and tables that SchemaBO's statements
-- read, in the form the database server the code was written for gives them. Each is computed
-- from PostgreSQL's own catalog where it holds the facts. Schemas stand for users, and names are
-- upper-case as that server stores them.

-- Schemas that stand for users: all but PostgreSQL's own and this stand-in's.
CREATE VIEW dict_schemas AS
  SELECT n.oid, n.nspname::text AS owner
  FROM pg_namespace n
  WHERE n.nspname NOT LIKE 'pg\_%'
    AND n.nspname NOT IN ('information_schema', 'public', 'cwm2_olap_metadata_refresh');

-- Relations of those schemas that the current user may read.
CREATE VIEW dict_objects AS
  SELECT c.oid, s.owner, c.relname::text AS object_name, c.relkind
  FROM pg_class c JOIN dict_schemas s ON s.oid = c.relnamespace
  WHERE c.relkind IN ('r', 'p', 'v', 'm') AND has_table_privilege(c.oid, 'SELECT');

CREATE VIEW all_users AS SELECT owner AS username FROM dict_schemas;

CREATE VIEW all_tables AS
  SELECT owner, object_name AS table_name FROM dict_objects WHERE relkind IN ('r', 'p');

CREATE VIEW user_tables AS SELECT table_name FROM all_tables WHERE owner = current_user;

CREATE VIEW all_views AS
  SELECT owner, object_name AS view_name FROM dict_objects WHERE relkind = 'v';

CREATE VIEW all_tab_columns AS
  SELECT o.owner, o.object_name AS table_name, a.attname::text AS column_name
  FROM dict_objects o JOIN pg_attribute a ON a.attrelid = o.oid
  WHERE a.attnum > 0 AND NOT a.attisdropped;

-- An analytic workspace is stored in a table named AW$ followed by its name.
CREATE VIEW all_aws AS
  SELECT owner, substr(table_name, 4) AS aw_name FROM all_tables WHERE table_name LIKE 'AW$%';

CREATE VIEW all_tab_privs AS
  SELECT grantor::text, grantee::text, table_schema::text, table_name::text,
         privilege_type::text AS privilege
  FROM information_schema.table_privileges;

CREATE VIEW user_role_privs AS
  SELECT u.rolname::text AS username, r.rolname::text AS granted_role
  FROM pg_auth_members m
  JOIN pg_roles r ON r.oid = m.roleid
  JOIN pg_roles u ON u.oid = m.member
  WHERE u.rolname = current_user;

-- Privilege -47 is SELECT ANY TABLE: here, membership of pg_read_all_data (superusers have it).
CREATE VIEW v$enabledprivs AS
  SELECT -47 AS priv_number WHERE pg_has_role('pg_read_all_data', 'MEMBER');

-- 'compatible' is the server's version number; the other rows are the server's settings.
CREATE VIEW v$parameter AS
  SELECT 'compatible'::text AS name, split_part(current_setting('server_version'), ' ', 1) AS value
  UNION ALL
  SELECT name, setting FROM pg_settings;

CREATE VIEW nls_session_parameters AS
  SELECT 'NLS_LANGUAGE'::text AS parameter, current_setting('lc_messages') AS value;

-- PostgreSQL has no synonyms: they are rows of this table.
CREATE TABLE all_synonyms (
  owner text NOT NULL,
  synonym_name text NOT NULL,
  table_owner text NOT NULL,
  table_name text NOT NULL,
  PRIMARY KEY (owner, synonym_name)
);

-- The OLAP catalog: registered cubes and dimensions, seen through materialized views that
-- cwm2_olap_metadata_refresh.mr_refresh brings up to date.
CREATE TABLE olap_cube_registry (owner text NOT NULL, cube_name text NOT NULL);
CREATE TABLE olap_aw_cube_registry (aw_owner text NOT NULL, aw_name text NOT NULL, cube_name text NOT NULL);
CREATE TABLE olap_dimension_registry (owner text NOT NULL, dimension_name text NOT NULL);

CREATE MATERIALIZED VIEW all_olap2_cubes AS SELECT owner, cube_name FROM olap_cube_registry;
CREATE MATERIALIZED VIEW all_olap2_aw_cubes AS
  SELECT aw_owner, aw_name, cube_name AS aw_cube_name FROM olap_aw_cube_registry;
CREATE MATERIALIZED VIEW all_olap2_dimensions AS
  SELECT owner, dimension_name FROM olap_dimension_registry;

CREATE SCHEMA cwm2_olap_metadata_refresh;
CREATE FUNCTION cwm2_olap_metadata_refresh.mr_refresh() RETURNS void
  LANGUAGE plpgsql SECURITY DEFINER SET search_path = public AS $$
BEGIN
  REFRESH MATERIALIZED VIEW all_olap2_cubes;
  REFRESH MATERIALIZED VIEW all_olap2_aw_cubes;
  REFRESH MATERIALIZED VIEW all_olap2_dimensions;
END
$$;

GRANT USAGE ON SCHEMA cwm2_olap_metadata_refresh TO PUBLIC;
GRANT SELECT ON all_users, all_tables, user_tables, all_views, all_tab_columns, all_aws, all_tab_privs,
  user_role_privs, v$enabledprivs, v$parameter, nls_session_parameters, all_synonyms,
  all_olap2_cubes, all_olap2_aw_cubes, all_olap2_dimensions TO PUBLIC;
GRANT SELECT, INSERT, DELETE ON olap_cube_registry, olap_aw_cube_registry, olap_dimension_registry TO PUBLIC;
